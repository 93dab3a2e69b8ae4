package cr.maxvideoplayer.player.videoplayer.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.basic.main.activity.AlbumActivity;

import cr.maxvideoplayer.player.videoplayer.R;

/**
 * The launch page: keeps the instance the album screen asks for its ad unit, opens the album
 * screen and finishes.
 */
public class LauncherActivity extends AppCompatActivity {
    public static LauncherActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        startActivity(new Intent(this, AlbumActivity.class));
        finish();
    }

    public String getAdMobInter() {
        return getString(R.string.admob_inter);
    }
}
