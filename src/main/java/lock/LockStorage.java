package lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cr.maxvideoplayer.player.videoplayer.other.VideoApp;

/**
 * The app lock's stored state: lock type (0 none, 1 pattern, 2 PIN), the pattern as dot ids, the
 * PIN and the fingerprint flag. Kept in a preferences file of its own, apart from "MyPrefs".
 */
public class LockStorage {
    private static final String PREFS_NAME = "app_lock";
    private static final String KEY_LOCK_TYPE = "lock_type";
    private static final String KEY_PATTERN = "pattern";
    private static final String KEY_PIN = "pin";
    private static final String KEY_FINGERPRINT = "fingerprint";

    private static SharedPreferences prefs() {
        return VideoApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getLockType() {
        return prefs().getInt(KEY_LOCK_TYPE, 0);
    }

    public static void setLockType(int lockType) {
        prefs().edit().putInt(KEY_LOCK_TYPE, lockType).apply();
    }

    /**
     * The stored dot ids in drawing order; empty when no pattern is stored.
     */
    public static int[] getPattern() {
        String text = prefs().getString(KEY_PATTERN, "");
        int[] pattern = new int[text.length()];
        for (int i = 0; i < text.length(); i++) {
            pattern[i] = text.charAt(i) - '0';
        }
        return pattern;
    }

    public static void savePattern(int[] pattern) {
        StringBuilder text = new StringBuilder();
        for (int id : pattern) {
            text.append(id);
        }
        prefs().edit().putString(KEY_PATTERN, text.toString()).apply();
    }

    public static boolean isPatternSet() {
        return getPattern().length > 0;
    }

    public static void clearPattern() {
        prefs().edit().remove(KEY_PATTERN).apply();
    }

    public static String getPin() {
        return prefs().getString(KEY_PIN, "");
    }

    public static void savePin(String pin) {
        prefs().edit().putString(KEY_PIN, pin).apply();
    }

    public static boolean isPinSet() {
        return !TextUtils.isEmpty(getPin());
    }

    public static void clearPin() {
        prefs().edit().remove(KEY_PIN).apply();
    }

    public static boolean isFingerprintEnabled() {
        return prefs().getBoolean(KEY_FINGERPRINT, false);
    }

    public static void setFingerprintEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_FINGERPRINT, enabled).apply();
    }

    /**
     * The lock is on when the secret of the current lock type is stored.
     */
    public static boolean isLockEnabled() {
        int lockType = getLockType();
        if (lockType == 1) {
            return isPatternSet();
        } else if (lockType == 2) {
            return isPinSet();
        }
        return false;
    }
}
