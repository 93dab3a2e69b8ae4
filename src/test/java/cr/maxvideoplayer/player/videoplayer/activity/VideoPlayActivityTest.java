/*
 * Checks VideoPlayActivity and the recent-video record it keeps, through taps in the real screens
 * and through activities built directly from an intent. Tap tests write files, register durations
 * with ShadowMediaPlayer, open the first album with openAlbum and tap rows with tapVideo. They
 * read the path being played from the video view's shadow. Pref tests set a value through
 * PrefHelper and then build the player with play, using the two-item list from list. Prefs and the
 * recent store share the application context held in context.
 */
package cr.maxvideoplayer.player.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotec.basic.main.activity.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.popup1.PopupLauncher;
import cr.maxvideoplayer.player.videoplayer.popup1.VideoPlayer1;
import cr.maxvideoplayer.player.videoplayer.popup1.VodView;
import data.RecentVideoStore;
import model.VideoItem;
import prefs.PrefHelper;
import testutil.AppStart;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tappingAVideoPlaysItAndKeepsItAsTheOneRecentVideo() throws IOException {
        String first = writeVideo("Movies/a.mp4");
        String second = writeVideo("Movies/b.mp4");
        // 65000 ms is shown as 01:05; 3725000 ms is one hour, two minutes and five seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(3725000, 0));
        Video_Activity videos = openAlbum(AppStart.startApp());
        // A stored recent entry is the path, the title without its extension, the duration, then
        // the path again.
        List<String> firstEntry = Arrays.asList(first, "a", "01:05", first);

        tapVideo(videos, 0);
        VideoPlayActivity player = (VideoPlayActivity) AppStart.follow(videos);
        assertEquals(first, playingPath(player));
        assertEquals(firstEntry, new RecentVideoStore(context).getRecentInfo());
        tapVideo(videos, 1);
        player = (VideoPlayActivity) AppStart.follow(videos);

        assertEquals(second, playingPath(player));
        // LAST_POSITON1 holds the tapped row and LAST_GROUP_POSITON1 the album, both as strings.
        assertEquals("1", PrefHelper.getValue(context, "LAST_POSITON1"));
        assertEquals("0", PrefHelper.getValue(context, "LAST_GROUP_POSITON1"));
        RecentVideoStore store = new RecentVideoStore(context);
        // Playing b replaces the entry for a, so the store holds one entry, with b's path at index
        // 3.
        assertEquals(1, store.getAll().size());
        assertEquals(second, store.getRecentInfo().get(3));

        // the menu's Play keeps the row whose menu was opened
        RecyclerView list = videos.findViewById(R.id.Image_recyclerview2);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ic_menu).performClick();
        videos.onMenuItemClick(new RoboMenuItem(R.id.play));
        assertEquals(firstEntry, store.getRecentInfo());
    }

    @Test
    public void recentCardShowsTheLastVideoAndReopensIt() throws IOException {
        writeVideo("Movies/a.mp4");
        String second = writeVideo("Movies/b.mp4");
        Video_Activity videos = openAlbum(AppStart.startApp());
        tapVideo(videos, 1);
        AppStart.follow(videos);

        // Starting the app again builds a new album screen whose recent card shows b, the last
        // video played.
        AlbumActivity album = AppStart.startApp();
        assertTrue(((TextView) album.findViewById(R.id.video_name)).getText().toString().startsWith("b"));
        assertEquals(second, ((TextView) album.findViewById(R.id.path)).getText().toString());
        album.onMenuItemClick(new RoboMenuItem(R.id.details));
        assertEquals(second, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtpath)).getText().toString());
        album.onMenuItemClick(new RoboMenuItem(R.id.share));
        Intent chooser = shadowOf(album).getNextStartedActivity();
        // Sharing from the card gives a content uri rather than a file uri.
        assertEquals("content", ((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        album.findViewById(R.id.recentviditem).performClick();
        VideoPlayActivity player = (VideoPlayActivity) AppStart.follow(album);

        // A start from the recent card is marked with type lastplay.
        assertEquals("lastplay", player.getIntent().getStringExtra("type"));
        assertEquals(second, playingPath(player));

        album.onMenuItemClick(new RoboMenuItem(R.id.delete));
        // Confirming delete on the card hides it on this screen and on a freshly started one. The
        // video file itself stays on disk.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        assertEquals(View.GONE, album.findViewById(R.id.recentviditem1).getVisibility());
        assertEquals(View.GONE, AppStart.startApp().findViewById(R.id.recentviditem1).getVisibility());
        assertTrue(new File(second).exists());
    }

    @Test
    public void autoRotateOnFollowsTheSensorOtherwiseLandscape() {
        // A value of "0" asks for sensor orientation and "1" for fixed landscape.
        PrefHelper.setValue(context, "AUTO_ROTATED1", "0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, play(list()).get().getRequestedOrientation());
        PrefHelper.setValue(context, "AUTO_ROTATED1", "1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play(list()).get().getRequestedOrientation());
    }

    @Test
    public void resumeOnStartsWhereTheVideoWasLeftOtherwiseAtTheStart() {
        ActivityController<VideoPlayActivity> left = play(list());
        videoView(left.get()).seekTo(4000);
        // The first player is paused, stopped and destroyed after seeking, leaving its 4000 ms
        // position for the next player.
        left.pause().stop().destroy();

        PrefHelper.setValue(context, "SHOW_RESUME1", "0");
        // With SHOW_RESUME1 at "0" the new player starts at 4000 ms; at "1" it starts from 0.
        assertEquals(4000, videoView(play(list()).get()).getCurrentPosition());
        PrefHelper.setValue(context, "SHOW_RESUME1", "1");
        assertEquals(0, videoView(play(list()).get()).getCurrentPosition());
    }

    @Test
    public void leavingWithAutoPopupOnHandsTheListToThePopup() {
        ArrayList<VideoItem> list = list();
        play(list).userLeaving();
        // With AUTO_POPUP unset, leaving the screen starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        PrefHelper.setValue(context, "AUTO_POPUP", "1");
        ActivityController<VideoPlayActivity> player = play(list).userLeaving();

        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VideoPlayer1.class.getName(), popup.getComponent().getClassName());
        // Position 1 of the list is b.mp4, so the popup is told index 1 and currentPath is that
        // item's path. The popup receives the very list instance, not an equal one.
        assertEquals(1, popup.getIntExtra("VideoPosition", -1));
        assertEquals("/videos/b.mp4", PopupLauncher.currentPath);
        assertSame(list, PopupLauncher.playlist);
        // The player finishes itself once it has handed over to the popup.
        assertTrue(player.get().isFinishing());
    }

    private static String writeVideo(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        // 2048 zero bytes, so that the file exists.
        Files.write(file.toPath(), new byte[2048]);
        return file.getAbsolutePath();
    }

    private static Video_Activity openAlbum(AlbumActivity album) {
        RecyclerView albums = album.findViewById(R.id.album_recyclerview);
        AppStart.layout(albums);
        // The list is laid out first so that row 0 exists, then its rootview is tapped.
        albums.getChildAt(0).findViewById(R.id.rootview).performClick();
        return (Video_Activity) AppStart.follow(album);
    }

    private static void tapVideo(Video_Activity videos, int position) {
        RecyclerView list = videos.findViewById(R.id.Image_recyclerview2);
        AppStart.layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mainlayout).performClick();
        // Idles the main looper so that what the click posted runs before the player is followed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static VodView videoView(VideoPlayActivity player) {
        return player.findViewById(R.id.videoView);
    }

    private static String playingPath(VideoPlayActivity player) {
        // The path handed to the video view, read back from its shadow.
        return shadowOf(videoView(player)).getVideoPath();
    }

    private static ArrayList<VideoItem> list() {
        ArrayList<VideoItem> list = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            VideoItem item = new VideoItem();
            // No file is written for these paths; the tests that use this list check orientation,
            // seek position and the popup hand-over.
            item.path = "/videos/" + name;
            item.title = name;
            item.duration = "00:01";
            list.add(item);
        }
        return list;
    }

    // The intent Video_Activity.playVideo sends for the second entry of the list.
    private ActivityController<VideoPlayActivity> play(ArrayList<VideoItem> list) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        // Position 1 selects b.mp4, the second item.
        intent.putExtra("position", 1);
        intent.putExtra("group", "0");
        intent.putExtra("type", "folder");
        intent.putExtra("Data", list);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
    }
}
