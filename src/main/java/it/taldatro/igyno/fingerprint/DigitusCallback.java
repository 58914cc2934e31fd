package it.taldatro.igyno.fingerprint;

/**
 * Receives the events of a {@link Digitus} fingerprint authentication.
 */
public interface DigitusCallback {

    /**
     * This method will be called when the authenticator is ready to start listening for fingerprints.
     *
     * @param digitus the instance of digitus that called this method.
     */
    void onDigitusReady(Digitus digitus);

    /**
     * This method will be called when an error occurs during the listening.
     *
     * @param digitus the instance of digitus that called this method.
     * @param type    the kind of error that occurred
     * @param throwable the error that occurred.
     */
    void onDigitusError(Digitus digitus, DigitusErrorType type, Exception throwable);

    /**
     * This method will be called when a fingerprint is recognized.
     *
     * @param digitus the instance of digitus that called this method.
     */
    void onDigitusAuthenticated(Digitus digitus);

    /**
     * This method will be called whenever listening for fingerprints starts or stops.
     *
     * @param startedListening true if listening started, false if it stopped
     */
    void onDigitusListening(boolean startedListening);
}
