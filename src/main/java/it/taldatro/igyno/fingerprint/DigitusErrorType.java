/*
 * Kinds of error passed to DigitusCallback.onDigitusError during fingerprint listening.
 */
package it.taldatro.igyno.fingerprint;

public enum DigitusErrorType {
    REGISTRATION_NEEDED, PERMISSION_DENIED, FINGERPRINT_NOT_RECOGNIZED, FINGERPRINTS_UNSUPPORTED, HELP_ERROR, UNRECOVERABLE_ERROR
}
