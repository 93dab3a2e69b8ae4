package app.text;

import app.util.AppInfo;

public final class SafeToString {
    public SafeToString() {
    }

    // Returns the string form of AppInfo.instance, or null when that class cannot be loaded.
    public static String appInfoString() {
        // Only NoClassDefFoundError is caught, so any other error or exception still reaches the
        // caller.
        try {
            return AppInfo.instance.toString();
        } catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}
