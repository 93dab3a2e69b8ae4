/*
 * Checks rules of the popup package without starting the service: progress arithmetic, the
 * subtitle path derived from a video path, and which SubRip cue the subtitle view shows for a
 * player position. The cue check binds a shadowed MediaPlayer to the view, sets positions directly
 * and advances the main looper so the view's scheduled update reads them.
 */
package cr.maxvideoplayer.player.videoplayer.popup1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PopupRulesTest {

    @Test
    public void progressMathsWorksInWholeSeconds() {
        ProgressUtils utils = new ProgressUtils();
        // 90500 ms and 180000 ms count as 90 s and 180 s, giving 50.
        assertEquals(50, utils.getPercent(90500, 180000));
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s; hours and minutes stay unpadded, while seconds
        // take two digits.
        assertEquals("1:2:05", utils.formatTime(3725000));
        assertEquals("1:05", utils.formatTime(65000));
        // Half of 181500 ms comes out as 90000, not 90750, so the result is whole seconds.
        assertEquals(90000, utils.percentToMillis(50, 181500));
    }

    @Test
    public void subtitlePathSwapsTheExtension() {
        VideoPlayer1 player = new VideoPlayer1();
        assertEquals("/sdcard/Movies/clip.srt", player.getSubtitlePath("/sdcard/Movies/clip.mp4"));
        assertEquals("", player.getSubtitlePath(null));
        assertEquals("", player.getSubtitlePath(""));
        // Null, empty and extension-less paths all give an empty string.
        assertEquals("", player.getSubtitlePath("clip"));
    }

    @Test
    public void srtCueShowsFromItsStartUntilItsEnd() throws Exception {
        File srt = new File(Environment.getExternalStorageDirectory(), "clip.srt");
        try (FileWriter writer = new FileWriter(srt)) {
            // CRLF line endings, and a two-line second cue that must come back joined with \n.
            writer.write("1\r\n00:00:01,000 --> 00:00:02,000\r\nHello\r\n\r\n"
                    + "2\r\n01:02:03,500 --> 01:02:04,000\r\nTwo\r\nlines\r\n");
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubtitleTextView view = new SubtitleTextView(activity, null);
        activity.setContentView(view);
        String clip = new File(srt.getParent(), "clip.mp4").getPath();
        // A 4000000 ms duration lets the player reach the second cue at 01:02:03,500, which is
        // 3723500 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(4000000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(clip);
        player.prepare();
        view.setPlayer(player);
        view.setSource(srt.getPath(), "application/x-subrip");

        assertEquals("", textAt(view, player, 999));
        assertEquals("Hello", textAt(view, player, 1000));
        assertEquals("Hello", textAt(view, player, 1999));
        // The end time is exclusive: 1999 shows Hello, 2000 shows nothing.
        assertEquals("", textAt(view, player, 2000));
        assertEquals("Two\nlines", textAt(view, player, 3723500));
        // With no player bound, the view stops updating and keeps its last text, even at 1000 ms.
        view.setPlayer(null);
        assertEquals("Two\nlines", textAt(view, player, 1000));
        view.setPlayer(player);
        assertEquals("Hello", textAt(view, player, 1000));
        // A null source likewise leaves the shown cue in place: at 2000 ms, past its end, Hello
        // remains.
        view.setSource(null, "application/x-subrip");
        assertEquals("Hello", textAt(view, player, 2000));
    }

    private static String textAt(SubtitleTextView view, MediaPlayer player, int position) {
        // Advancing 100 ms of main looper time lets the view's scheduled refresh run and read the
        // new position.
        shadowOf(player).setCurrentPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return view.getText().toString();
    }
}
