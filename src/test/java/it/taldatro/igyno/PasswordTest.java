/*
 * Robolectric tests of the PIN and fingerprint lock: setting a PIN, entering it right or wrong on
 * the lock screen, the fingerprint path with and without a sensor or permission, how the splash
 * stacks the lock over the calendar, and relocking after time away. Tests write APP_PASSWORD,
 * which holds the PIN, and PASSWORD through DatabaseHelper. They also read or set the long
 * Password7 in the package's own preferences file, which a successful unlock makes positive. The
 * lock checks a PIN after a 300 ms delay, so tests advance the looper clock by that much before
 * asserting. Helpers press buttons, read a dot's background resource, and prepare the fingerprint
 * shadow.
 */
package it.taldatro.igyno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private Application app;
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        db.createDataBase();
    }

    private static void press(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock forward and runs every task that falls due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int dot(Activity a, int id) {
        // A dot's state shows in the drawable resource its background was created from:
        // pin_code_round_full or pin_code_round_empty.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private long password7() {
        // This reads the preferences file named after the package, in private mode; 0 means no
        // time was ever stored.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getLong("Password7", 0);
    }

    private ShadowFingerprintManager sensor() {
        // Tests still have to set hardware detection and enrolled fingerprints on the returned
        // shadow, and they do so before building the activity.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        return Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    @Test
    public void impostaPasswordStoresPinAndCloses() {
        Activity a = Robolectric.buildActivity(Imposta_password.class).setup().get();
        // Four digits followed by the delay store the PIN as "1984", set PASSWORD to "1", and
        // close the screen.
        press(a, R.id.pin_code_button_1, R.id.pin_code_button_9, R.id.pin_code_button_8, R.id.pin_code_button_4);
        idle(300);
        assertEquals("1984", db.leggiSettings("APP_PASSWORD"));
        assertEquals("1", db.leggiSettings("PASSWORD"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPinShakesAndResets() {
        db.modificaSettings("APP_PASSWORD", "1984");
        Activity a = Robolectric.buildActivity(Password.class).setup().get();
        press(a, R.id.pin_code_button_2, R.id.pin_code_button_9);
        // Dots fill in order: after two keys the second dot is full and the third is still empty.
        assertEquals(R.drawable.pin_code_round_full, dot(a, R.id.pin_code_round2));
        assertEquals(R.drawable.pin_code_round_empty, dot(a, R.id.pin_code_round3));
        press(a, R.id.pin_code_button_8, R.id.pin_code_button_4);
        assertEquals(R.drawable.pin_code_round_full, dot(a, R.id.pin_code_round4));
        // After the fourth wrong digit and the delay, the screen stays open, a shake animation is
        // set on the buttons, the error text is shown, and every dot is cleared.
        idle(300);
        assertFalse(a.isFinishing());
        assertNotNull(a.findViewById(R.id.pin_code_button_5).getAnimation());
        assertEquals(a.getString(R.string.password_sbagliata),
                ((TextView) a.findViewById(R.id.pin_code_step_textview)).getText().toString());
        assertEquals(R.drawable.pin_code_round_empty, dot(a, R.id.pin_code_round1));
        assertEquals(R.drawable.pin_code_round_empty, dot(a, R.id.pin_code_round4));
        // Back is swallowed
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
    }

    @Test
    public void withoutSensorTheLogoStaysAndThePinUnlocks() {
        db.modificaSettings("APP_PASSWORD", "1984");
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        Activity a = Robolectric.buildActivity(Password.class).setup().get();
        // The permission is granted but there is no fingerprint hardware, so the logo keeps its
        // place and the fingerprint icon stays hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.pin_code_logo_imageview).getVisibility());
        assertTrue(a.findViewById(R.id.fingerprint_icon).getVisibility() != View.VISIBLE);
        // Button 12 deletes the last digit: "13" becomes "1" and the second dot empties. The next
        // keys 9, 8 and 4 then complete "1984".
        press(a, R.id.pin_code_button_1, R.id.pin_code_button_3, R.id.pin_code_button_12);
        assertEquals(R.drawable.pin_code_round_empty, dot(a, R.id.pin_code_round2));
        // a fifth key within the 300 ms queues no second check
        press(a, R.id.pin_code_button_9, R.id.pin_code_button_8, R.id.pin_code_button_4, R.id.pin_code_button_5);
        idle(300);
        assertTrue(a.isFinishing());
        // A successful unlock writes a positive Password7 time.
        assertTrue(password7() > 0);
    }

    @Test
    public void recognisedFingerUnlocks() {
        ShadowFingerprintManager sensor = sensor();
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        Activity a = Robolectric.buildActivity(Password.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fingerprint_icon).getVisibility());
        // With a sensor and an enrolled finger, the fingerprint icon and the side sensor view
        // replace the logo.
        assertEquals(View.VISIBLE, a.findViewById(R.id.pin_code_sensor_left).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pin_code_logo_imageview).getVisibility());
        sensor.authenticationSucceeds();
        assertTrue(a.isFinishing());
    }

    @Test
    public void unrecognisedFingerLeavesPinPad() {
        db.modificaSettings("APP_PASSWORD", "1984");
        ShadowFingerprintManager sensor = sensor();
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        Activity a = Robolectric.buildActivity(Password.class).setup().get();
        sensor.authenticationFails();
        // A finger that does not match leaves the lock open, and the PIN pad still unlocks it
        // afterwards.
        assertFalse(a.isFinishing());
        press(a, R.id.pin_code_button_1, R.id.pin_code_button_9, R.id.pin_code_button_8, R.id.pin_code_button_4);
        idle(300);
        assertTrue(a.isFinishing());
    }

    @Test
    public void fingerprintWaitsForPermission() {
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        Activity a = Robolectric.buildActivity(Password.class).setup().get();
        // Here the permission has not been granted yet, so the screen requests it with code 69 and
        // keeps the fingerprint icon hidden until the result callback arrives.
        assertEquals(69, shadowOf(a).getLastRequestedPermission().requestCode);
        assertTrue(a.findViewById(R.id.fingerprint_icon).getVisibility() != View.VISIBLE);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        a.onRequestPermissionsResult(69, new String[]{Manifest.permission.USE_FINGERPRINT},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, a.findViewById(R.id.fingerprint_icon).getVisibility());
    }

    @Test
    public void launcherPutsTheLockOnTopAndAFingerUnlocksOnce() {
        db.modificaSettings("PASSWORD", "1");
        db.modificaSettings("APP_PASSWORD", "1984");
        // the app was left ten minutes ago
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putLong("Password7", System.currentTimeMillis() - 10 * 60 * 1000).commit();
        ShadowFingerprintManager sensor = sensor();
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The lock is started last, so it stands over the calendar.
        Intent lock = shadowOf(splash).getNextStartedActivity();
        assertEquals(Password.class.getName(), lock.getComponent().getClassName());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Taldatro_orchidea.class.getName(), next.getComponent().getClassName());

        Activity password = Robolectric.buildActivity(Password.class, lock).setup().get();
        sensor.authenticationSucceeds();
        assertTrue(password.isFinishing());
        // the calendar under it does not ask for the finger a second time
        Activity main = Robolectric.buildActivity(Taldatro_orchidea.class, next).setup().get();
        // The finger already unlocked and refreshed the stored time, so the calendar starts no
        // lock of its own.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // instrumenting the app's package makes its System.currentTimeMillis() follow the test clock
    @Test
    @Config(instrumentedPackages = "it.taldatro.igyno")
    public void graficiLocksAgainAfterTwoMinutes() {
        db.modificaSettings("PASSWORD", "1");
        ActivityController<Grafici> c = Robolectric.buildActivity(Grafici.class).setup();
        // Whatever the first start launched is discarded, so the null check below sees only
        // intents from the restart.
        shadowOf(c.get()).clearNextStartedActivities();
        c.pause().stop();
        idle(119_000);
        c.restart().start().resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.pause().stop();
        // The relock limit lies between 119 000 and 121 000 ms away from the screen, and each wait
        // is measured from the latest stop.
        idle(121_000);
        c.restart().start().resume();
        Intent lock = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Password.class.getName(), lock.getComponent().getClassName());
    }
}
