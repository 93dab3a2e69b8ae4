package app.gallery;

import static cr.maxvideoplayer.player.videoplayer.activity.VideoFiles.openFolder;
import static cr.maxvideoplayer.player.videoplayer.activity.VideoFiles.rows;
import static cr.maxvideoplayer.player.videoplayer.activity.VideoFiles.text;
import static cr.maxvideoplayer.player.videoplayer.activity.VideoFiles.write;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cr.maxvideoplayer.player.videoplayer.R;
import testutil.AppStart;

@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {

    private static List<String> shownNames() throws Exception {
        write("Movies/clip.v1.mp4");
        write("Movies/.mp4");
        List<String> names = new ArrayList<>();
        for (View row : rows(openFolder(AppStart.startApp(), "Movies").findViewById(R.id.Image_recyclerview2))) {
            names.add(text(row, R.id.video_name));
        }
        names.sort(null);
        return names;
    }

    @Test
    public void namesLoseTheirLastExtensionByDefault() throws Exception {
        assertEquals("[.mp4, clip.v1]", shownNames().toString());
    }

    @Test
    public void setting2KeepsTheExtensionAndDropsOnlyALeadingDot() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("video_player_prefs", Context.MODE_PRIVATE)
                .edit().putInt("file_extention", 2).commit();
        assertEquals("[clip.v1.mp4, mp4]", shownNames().toString());
    }
}
