/*
 * Robolectric test of the path a phone takes from the launcher icon. It resolves the package's
 * launch intent and runs the splash screen with it, then checks that the splash finished after
 * starting exactly one screen, the calendar. It then builds the calendar from that same intent,
 * lets the main looper drain, and draws the window's decor view into a bitmap that is written out
 * as a PNG.
 */
package it.taldatro.igyno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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
        // The calendar intent was already consumed, so a null here proves the splash started
        // nothing else.
        assertNull(shadowOf(splash).getNextStartedActivity());

        Activity main = Robolectric.buildActivity(Taldatro_orchidea.class, next).setup().get();
        // Running the posted work lets layout finish before the decor is measured; createBitmap
        // throws if the width or height is zero.
        ShadowLooper.idleMainLooper();
        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The folder comes from the screenshot.dir system property and defaults to target; it must
        // already exist, because FileOutputStream does not create folders. PNG is lossless, so the
        // quality of 100 has no effect.
        File out = new File(System.getProperty("screenshot.dir", "target"), "screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
