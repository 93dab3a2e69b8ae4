/*
 * Activity with no UI. When VideoPlayer1.playbackState is 100, it sets it to 200 and starts the
 * VideoPlayer1 service; in every case it then finishes at once.
 */
package cr.maxvideoplayer.player.videoplayer.popup1;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class OpenVideoPlayer1 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (VideoPlayer1.playbackState == 100) {
            VideoPlayer1.playbackState = 200;

            // From API 26 the service must be started as a foreground service and call
            // startForeground shortly after.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, VideoPlayer1.class));
            } else {
                startService(new Intent(this, VideoPlayer1.class));
            }
        }
        finish();
    }
}
