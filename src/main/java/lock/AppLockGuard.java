package lock;

import androidx.core.content.ContextCompat;

import cr.maxvideoplayer.player.videoplayer.other.VideoApp;

/**
 * Guards the lock screens against double taps, and resolves colours through the app's context.
 */
public class AppLockGuard {
    private static long lastClickTime;

    /**
     * A click within 500 ms of the last click let through is blocked.
     */
    public static boolean isClickBlocked() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int resolveColor(int colorRes) {
        return ContextCompat.getColor(VideoApp.getInstance(), colorRes);
    }
}
