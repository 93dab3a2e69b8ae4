package cr.maxvideoplayer.player.videoplayer.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.MediaController;

import androidx.appcompat.app.AppCompatActivity;

import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.popup1.PopupLauncher;
import cr.maxvideoplayer.player.videoplayer.popup1.VodView;

import java.util.ArrayList;

import data.AppData;
import model.VideoItem;
import prefs.PrefHelper;

/**
 * Plays entry "position" of a list: the "Data" extra for type "folder", or the pathlist of album
 * "group" for type "lastplay". The position reached in a video is kept under its path.
 */
public class VideoPlayActivity extends AppCompatActivity {
    private VodView videoView;
    private ArrayList<VideoItem> videos;
    private int position;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "AUTO_ROTATED1" holds "0" when auto rotation is on
        if (PrefHelper.getValue(this, "AUTO_ROTATED1").equals("0")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_video_play);

        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        String group = intent.getStringExtra("group");
        if ("lastplay".equals(intent.getStringExtra("type"))) {
            videos = AppData.albums.get(Integer.parseInt(group)).getPathlist();
        } else {
            videos = (ArrayList<VideoItem>) intent.getSerializableExtra("Data");
        }
        PrefHelper.setValue(this, "LAST_POSITON1", String.valueOf(position));
        PrefHelper.setValue(this, "LAST_GROUP_POSITON1", group);

        path = videos.get(position).path;
        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(path);
        // "SHOW_RESUME1" holds "0" when resuming is on
        String leftAt = PrefHelper.getValue(this, path);
        if (PrefHelper.getValue(this, "SHOW_RESUME1").equals("0") && !leftAt.isEmpty()) {
            videoView.seekTo(Integer.parseInt(leftAt));
        }
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PrefHelper.setValue(this, path, String.valueOf(videoView.getCurrentPosition()));
        videoView.pause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // "AUTO_POPUP" holds "1" when the popup player is on; it takes over the list
        if (PrefHelper.getValue(this, "AUTO_POPUP").equals("1")) {
            PopupLauncher.startPopupWithLog(videos, position, this, false, videos.get(position).duration);
            finish();
        }
    }
}
