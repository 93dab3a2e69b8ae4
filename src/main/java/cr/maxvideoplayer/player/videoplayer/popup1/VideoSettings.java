/*
 * Read-only access to the videosettings SharedPreferences file, shared through a lazily created
 * singleton. Each getter reads one boolean key with its own default. Multiple view, limit popup
 * and background popup playing default to true; internal subtitle and subtitle default to false.
 */
package cr.maxvideoplayer.player.videoplayer.popup1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class VideoSettings {

    private static VideoSettings instance;
    private String internalSubtitle = "InternalSubtitle";
    private String limitPopup = "LimitPopup";
    private String subtitle = "Subtitle";
    private String prefsName = "videosettings";
    private String backgroundPlayingPopup = "backgroundplayingPopop";
    private String multipleView = "multipleview";
    private SharedPreferences prefs;


    @SuppressLint("CommitPrefEdits")
    public VideoSettings(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit();
    }

    /**
     * The first caller's context creates the instance; later calls get the same object whatever
     * context they pass.
     */
    public static VideoSettings getInstance(Context context) {
        if (instance == null) {
            instance = new VideoSettings(context);
        }
        return instance;
    }

    public boolean isInternalSubtitle() {
        return prefs.getBoolean(internalSubtitle, false);
    }

    public boolean isMultipleView() {
        // Defaults to true, so PopupLauncher allows popups until the key is set to false.
        return prefs.getBoolean(multipleView, true);
    }

    public boolean isLimitPopup() {
        return prefs.getBoolean(limitPopup, true);
    }

    public boolean isSubtitle() {
        return prefs.getBoolean(subtitle, false);
    }

    public boolean isBackgroundPlayingPopup() {
        return prefs.getBoolean(backgroundPlayingPopup, true);
    }

}
