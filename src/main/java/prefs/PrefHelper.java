package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and playback values, one preferences file. A missing string is "", a
 * missing number 0.
 */
public class PrefHelper {
    private static final String PREFS_NAME = "video_player_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }
}
