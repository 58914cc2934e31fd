package it.taldatro.igyno;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while AlarmManagerBroadcastReceiver builds a notification: acquire takes a
 * partial wake lock, release lets it go. One lock at a time; a new acquire drops the earlier one.
 */
public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context ctx) {
        if (wakeLock != null) wakeLock.release();

        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "iGyno:WakeLock");
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null) wakeLock.release();
        wakeLock = null;
    }
}
