/*
 * Starts the app with one video on storage and checks that the album screen's ad slot has no child
 * views. It then opens the folder row and checks that the click reaches Video_Activity, whose
 * banner slot is also empty.
 */
package cr.maxvideoplayer.player.videoplayer.other;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotec.basic.main.activity.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.activity.Video_Activity;
import testutil.AppStart;

/** No ad network is reached: each banner fails, and the screens' failure path empties its slot. */
@RunWith(RobolectricTestRunner.class)
public class BannerFailureTest {

    @Test
    public void failedBannersLeaveTheirContainersEmptyAndTheScreensOpen() throws Exception {
        // One file gives the album a single folder row to click.
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/trip.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[2048]);

        AlbumActivity album = AppStart.startApp();
        assertEquals(0, ((FrameLayout) album.findViewById(R.id.adMobView)).getChildCount());

        RecyclerView list = album.findViewById(R.id.album_recyclerview);
        AppStart.layout(list);
        // findViewById returns the first matching row inside the list, which here is the only
        // folder.
        list.findViewById(R.id.rootview).performClick();
        Activity videos = AppStart.follow(album);
        assertEquals(Video_Activity.class, videos.getClass());
        assertEquals(0, ((FrameLayout) videos.findViewById(R.id.bannerContainer)).getChildCount());
    }
}
