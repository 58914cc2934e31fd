package it.taldatro.igyno.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Fingerprint authenticator of the lock screen, on the platform {@link FingerprintManager} (API 23+).
 * There is one instance at a time: {@link #init} makes it, {@link #get} returns it and
 * {@link #deinit} releases it. Every result goes to the {@link DigitusCallback} given to init.
 */
@TargetApi(Build.VERSION_CODES.M)
public class Digitus {

    private static Digitus instance;

    private Activity context;
    private DigitusCallback callback;
    private final int requestCode;
    private final FingerprintManager fingerprintManager;
    /**
     * Signal of the authentication in progress, null while not listening.
     */
    private CancellationSignal cancellationSignal;

    private Digitus(Activity context, int requestCode, DigitusCallback callback) {
        this.context = context;
        this.requestCode = requestCode;
        this.callback = callback;
        this.fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    /**
     * Makes the authenticator and checks the USE_FINGERPRINT permission: when it is granted
     * {@link DigitusCallback#onDigitusReady} is called at once, otherwise the permission is requested
     * with requestCode and {@link #handleResult} carries on.
     *
     * @param keyName names the key of a crypto object; authentication here runs without one.
     */
    public static Digitus init(Activity context, String keyName, int requestCode, DigitusCallback callback) {
        if (instance != null)
            deinit();
        instance = new Digitus(context, requestCode, callback);
        if (instance.hasPermission()) {
            callback.onDigitusReady(instance);
        } else {
            context.requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, requestCode);
        }
        return instance;
    }

    public static Digitus get() {
        return instance;
    }

    /**
     * Stops listening and drops the activity and the callback.
     */
    public static void deinit() {
        if (instance == null)
            return;
        instance.stopListening();
        instance.context = null;
        instance.callback = null;
        instance = null;
    }

    /**
     * Continues init after the user answered the permission request.
     */
    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || callback == null)
            return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onDigitusReady(this);
        } else {
            callback.onDigitusError(this, DigitusErrorType.PERMISSION_DENIED,
                    new Exception("USE_FINGERPRINT permission denied"));
        }
    }

    private boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the permission is granted and the device has a fingerprint sensor.
     */
    public boolean isFingerprintAuthAvailable() {
        return context != null && hasPermission() && fingerprintManager != null
                && fingerprintManager.isHardwareDetected();
    }

    /**
     * True when fingerprint authentication is available and at least one finger is enrolled.
     */
    public boolean isFingerprintRegistered() {
        return isFingerprintAuthAvailable() && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Starts an authentication. A failed precondition is reported through onDigitusError; calling
     * it while already listening does nothing.
     */
    public void startListening() {
        if (callback == null || cancellationSignal != null)
            return;
        if (!hasPermission()) {
            callback.onDigitusError(this, DigitusErrorType.PERMISSION_DENIED,
                    new Exception("USE_FINGERPRINT permission not granted"));
            return;
        }
        if (!isFingerprintAuthAvailable()) {
            callback.onDigitusError(this, DigitusErrorType.FINGERPRINTS_UNSUPPORTED,
                    new Exception("No fingerprint hardware"));
            return;
        }
        if (!isFingerprintRegistered()) {
            callback.onDigitusError(this, DigitusErrorType.REGISTRATION_NEEDED,
                    new Exception("No fingerprint enrolled"));
            return;
        }
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        fingerprintManager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {

            // Results of an authentication that was cancelled or replaced are dropped.
            private boolean current() {
                return cancellationSignal == signal && callback != null;
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (!current())
                    return;
                cancellationSignal = null;
                callback.onDigitusListening(false);
                callback.onDigitusAuthenticated(Digitus.this);
            }

            @Override
            public void onAuthenticationFailed() {
                // the sensor keeps listening after a finger that does not match
                if (current())
                    callback.onDigitusError(Digitus.this, DigitusErrorType.FINGERPRINT_NOT_RECOGNIZED,
                            new Exception("Fingerprint not recognized"));
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (current())
                    callback.onDigitusError(Digitus.this, DigitusErrorType.HELP_ERROR,
                            new Exception(String.valueOf(helpString)));
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // an error ends the authentication
                if (!current())
                    return;
                cancellationSignal = null;
                callback.onDigitusListening(false);
                callback.onDigitusError(Digitus.this, DigitusErrorType.UNRECOVERABLE_ERROR,
                        new Exception(String.valueOf(errString)));
            }
        }, null);
        callback.onDigitusListening(true);
    }

    /**
     * Cancels the authentication in progress, if any.
     */
    public void stopListening() {
        if (cancellationSignal == null)
            return;
        CancellationSignal signal = cancellationSignal;
        cancellationSignal = null;
        signal.cancel();
        if (callback != null)
            callback.onDigitusListening(false);
    }
}
