package it.taldatro.igyno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {

    /** Starts the app from its launcher as a phone would and saves the screen it ends on. */
    @Test
    public void startsFromLauncher() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("it.taldatro.igyno");
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Taldatro_orchidea.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());

        Activity main = Robolectric.buildActivity(Taldatro_orchidea.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.dir", "target"), "screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    @Test
    public void pinPutsTheLockOnTopAndAFingerUnlocksOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(app);
        db.createDataBase();
        db.modificaSettings("PASSWORD", "1");
        db.modificaSettings("APP_PASSWORD", "1984");
        // the app was left ten minutes ago
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putLong("Password7", System.currentTimeMillis() - 10 * 60 * 1000).commit();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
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
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
