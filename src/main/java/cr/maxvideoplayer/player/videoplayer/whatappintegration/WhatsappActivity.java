/*
 * Puts two StatusFragment tabs, images then videos, into a ViewPager through TabPagerAdapter and
 * wires the My Creation button to open the MyCreation screen.
 */
package cr.maxvideoplayer.player.videoplayer.whatappintegration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.media.TabPagerAdapter;
import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.activity.MyCreation;

/**
 * WhatsApp statuses in two tabs, Images and Videos; the button opens the saved files.
 */
public class WhatsappActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp);

        // Fragments are added in tab order, so the images tab is page 0 and the videos tab is page
        // 1. Each tab gets its kind through the arguments of newInstance.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(StatusFragment.newInstance(StatusFragment.KIND_IMAGES), getString(R.string.whatsapp_images));
        adapter.addFragment(StatusFragment.newInstance(StatusFragment.KIND_VIDEOS), getString(R.string.whatsapp_videos));
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);

        // WhatsappActivity.this is needed because a plain this inside the anonymous listener would
        // refer to the listener, not the activity.
        findViewById(R.id.btnMyCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WhatsappActivity.this, MyCreation.class));
            }
        });
    }
}
