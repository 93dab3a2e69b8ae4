/*
 * Builds the app's package name followed by its version name as one string, read through
 * VideoApp's context each time toString runs.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import cr.maxvideoplayer.player.videoplayer.other.VideoApp;

/**
 * The app's identity: its package name and version name.
 */
public class AppInfo {
    public static final AppInfo instance = new AppInfo();

    @Override
    public String toString() {
        Context context = VideoApp.getInstance();
        try {
            return context.getPackageName() + " "
                    + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find its own package, only the package name is
            // returned.
            return context.getPackageName();
        }
    }
}
