/*
 * Plays the status video whose path arrives in the "video_url" extra, with standard media
 * controls. The same path goes to SaveClickListener, so the save button copies the file being
 * shown.
 */
package cr.maxvideoplayer.player.videoplayer.whatappintegration;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import cr.maxvideoplayer.player.videoplayer.R;

/**
 * Plays the status video of extra "video_url"; the save button copies it into the app folder.
 */
public class WAStreamVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wa_stream_video);
        String path = getIntent().getStringExtra("video_url");

        VideoView videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(path);
        // Playback starts at once, and the attached controller lets the user pause and seek.
        videoView.start();
        findViewById(R.id.btnSave).setOnClickListener(new SaveClickListener(this, path));
    }
}
