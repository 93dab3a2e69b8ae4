/*
 * Static state and entry point for popup playback in the VideoPlayer1 service. startPopup records
 * the chosen path. When a launch is allowed, it stores the list and index and starts the service
 * with mode popup, the position and the duration. The other static fields keep popup state for the
 * rest of the app.
 */
package cr.maxvideoplayer.player.videoplayer.popup1;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import model.VideoItem;

import java.util.ArrayList;

public class PopupLauncher {

    public static boolean popupPaused;
    public static boolean popupVisible;
    /**
     * Replaced by reference on each launch, so later changes to the caller's list show here too.
     */
    public static ArrayList<VideoItem> playlist = new ArrayList<>();
    public static boolean popupEnabled = true;
    public static String currentPath;
    public static int selectedIndex;
    public static int lastSelected;
    public static int launchCount = 0;

    public static void startPopup(ArrayList<VideoItem> videoItems, int position, Context context, boolean not_save_record, String duration) {
        // position must be a valid index into videoItems. currentPath is updated even when no
        // popup is launched.
        currentPath = videoItems.get(position).path;

        // A launch needs multiple view on, popupEnabled, and a different path.
        if (VideoSettings.getInstance(context).isMultipleView()
                && popupEnabled
                && !currentPath.equals(VideoPlayer1.currentPath)) {
            selectedIndex = position;
            // Counts only the calls that actually start the service.
            launchCount++;
            playlist = videoItems;

            Intent intent = new Intent(context, VideoPlayer1.class);
            intent.putExtra("mode", "popup");
            intent.putExtra("VideoPosition", position);
            intent.putExtra("duration", duration);
            // From API 26 the service must be started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    public static void startPopupWithLog(ArrayList<VideoItem> videoItems, int position, Context context, boolean not_save_record, String duration) {
        startPopup(videoItems, position, context, not_save_record, duration);
        // Logs the duration after startPopup returns, whether or not a popup was launched.
        Log.e("print", "selectOnevideo: " + duration);
    }
}
