package cr.maxvideoplayer.player.videoplayer.whatappintegration;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import cr.maxvideoplayer.player.videoplayer.R;

/**
 * Shows the status image of extra "video_url"; the save button copies it into the app folder.
 */
public class WAPreviewpix extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wa_previewpix);
        String path = getIntent().getStringExtra("video_url");

        ImageView image = findViewById(R.id.ivPreview);
        Glide.with(this).load(path).into(image);
        findViewById(R.id.btnSave).setOnClickListener(new SaveClickListener(this, path));
    }
}
