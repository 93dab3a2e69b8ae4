/*
 * Exercises the popup player service VideoPlayer1 under Robolectric. Each test writes empty video
 * files, registers their durations with the shadow media player and starts the service from the
 * intent PopupLauncher sends. It then inspects the last view added to the window manager.
 * prepared() hands the video view a started MediaPlayer through its prepared listener, which is
 * when mute and seek settings reach the player. Static state shared between runs (the
 * VideoSettings instance, PopupLauncher.popupEnabled, VideoPlayer1.currentPath and playbackState)
 * is reset in setUp. The main looper is idled or advanced after each action so posted work and
 * timers run.
 */
package cr.maxvideoplayer.player.videoplayer.popup1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.activity.VideoPlayActivity;
import model.VideoItem;
import prefs.PrefHelper;

/** The popup player started as the app starts it: PopupLauncher's intent to VideoPlayer1. */
@RunWith(RobolectricTestRunner.class)
public class PopupPlayerTest {
    /**
     * The test application, also used for the preferences the popup reads and for its system
     * services.
     */
    private Application app;
    /**
     * The playlist given to the launcher; tests insert, append or replace entries in it, and the
     * popup follows changes to this same list.
     */
    private final ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * Controller of the running service, kept so tests can reach the instance, send further start
     * commands or destroy it.
     */
    private ServiceController<VideoPlayer1> popup;

    /** A playlist entry the playlists skip. */
    static class Flagged extends VideoItem {
        @Override
        public boolean getFlag() {
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Process-wide state of the popup from an earlier test
        Field settings = VideoSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        // Setting the static field to null ensures no VideoSettings instance built in an earlier
        // test survives into this one.
        settings.set(null, null);
        PopupLauncher.popupEnabled = true;
        VideoPlayer1.currentPath = null;
        VideoPlayer1.playbackState = 0;
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            videos.add(video(name, new VideoItem()));
        }
    }

    private static VideoItem video(String name, VideoItem item) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        item.path = file.getPath();
        item.title = name;
        item.duration = "1:00";
        // MediaInfo(60000, 0) gives each file a 60000 ms duration and no preparation delay, so
        // shadow players of that path can prepare at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return item;
    }

    private void start(int position) {
        PopupLauncher.startPopupWithLog(videos, position, app, false, "1:00");
        // The service is built from the intent the launcher just sent, then created and given a
        // start command with start id 1; the tests that reopen the popup use id 2.
        popup = Robolectric.buildService(VideoPlayer1.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Idling runs the work the service posted while starting, such as adding its window.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View window() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // Returns the most recently added window view, or null when none is left, which is how
        // tests see that the popup was removed.
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    private VodView videoView() {
        return window().findViewById(R.id.videoView);
    }

    private String playing() {
        // Only the file name is compared, e.g. "b.mp4".
        return new File(shadowOf(videoView()).getVideoURIString()).getName();
    }

    /** The video view's player reports it is ready, with a started player of the file. */
    private MediaPlayer prepared() throws Exception {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(shadowOf(videoView()).getVideoURIString());
        player.prepare();
        player.start();
        // Calling the listener directly is what makes the video view treat playback as ready; the
        // returned player lets tests read the volume it was given.
        shadowOf(videoView()).getOnPreparedListener().onPrepared(player);
        return player;
    }

    private void click(int id) {
        window().findViewById(id).performClick();
        idle();
    }

    private int icon(int id) {
        // getCreatedFromResId gives the drawable resource the icon was loaded from, so it can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) window().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void leavingThePlayerStartsThePopupWithTheVideoAndItsNotification() throws Exception {
        // With AUTO_POPUP at "1", userLeaving on the player is expected to start the popup
        // service.
        PrefHelper.setValue(app, "AUTO_POPUP", "1");
        Intent play = new Intent(app, VideoPlayActivity.class)
                .putExtra("Data", videos).putExtra("position", 1).putExtra("type", "folder");
        Robolectric.buildActivity(VideoPlayActivity.class, play).setup().userLeaving();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("popup", service.getStringExtra("mode"));
        popup = Robolectric.buildService(VideoPlayer1.class, service).create().startCommand(0, 1);
        prepared();

        assertEquals("b.mp4", ((TextView) window().findViewById(R.id.videoname)).getText().toString());
        assertTrue(videoView().isPlaying());
        Notification notification = shadowOf(popup.get()).getLastForegroundNotification();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The foreground notification is also the first one the notification manager holds.
        assertEquals(notification, shadowOf(manager).getAllNotifications().get(0));
    }

    @Test
    public void playPauseFlipsTheIconAndThePlayback() {
        start(0);
        // Playback starts on its own, so the first click pauses it and shows ic_play.
        click(R.id.play_btn);
        assertFalse(videoView().isPlaying());
        assertEquals(R.drawable.ic_play, icon(R.id.play_btn));
        click(R.id.play_btn);
        assertTrue(videoView().isPlaying());
        assertEquals(R.drawable.ic_pause, icon(R.id.play_btn));
    }

    @Test
    public void nextAndPreviousSkipFlaggedEntries() throws Exception {
        // The list becomes a, x, b, c with x flagged; forward from a skips x to b, and back from b
        // skips x to a.
        videos.add(1, video("x.mp4", new Flagged()));
        start(0);
        click(R.id.forword_btn);
        assertEquals("b.mp4", playing());
        click(R.id.backword_btn_portrait);
        assertEquals("a.mp4", playing());
    }

    @Test
    public void soundButtonMutesAndUnmutes() throws Exception {
        start(0);
        // Mute is chosen before the player is ready; the volume check after prepared() shows the
        // setting is applied once the player arrives.
        click(R.id.sound_btn);
        MediaPlayer player = prepared();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(R.drawable.volume_off, icon(R.id.sound_btn));
        // the next video is still laid out, and stays muted
        click(R.id.forword_btn);
        player = prepared();
        assertEquals(View.VISIBLE, window().findViewById(R.id.up_layout).getVisibility());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        click(R.id.sound_btn);
        player = prepared();
        // Unmuting gives a left volume of 100 on the newly prepared player.
        assertEquals(100f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(R.drawable.volume_on, icon(R.id.sound_btn));
    }

    @Test
    public void closeRemovesTheWindowAndStopsTheService() {
        start(0);
        // The view is held before closing, because window() returns null once the popup is
        // removed.
        VodView view = videoView();
        click(R.id.cross);
        assertNull(window());
        assertTrue(shadowOf(popup.get()).isStoppedBySelf());
        popup.destroy();
        // a call after the popup is gone leaves its player alone
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(view.isPlaying());
    }

    @Test
    public void aPlaybackErrorMovesOnAndOnlyTheLastEntryClosesThePopup() {
        // Starting at b, the middle of a, b, c, the first error moves on to c and keeps the
        // window. The second error, on c, the last entry, removes the window and stops the
        // service.
        start(1);
        shadowOf(videoView()).getOnErrorListener().onError(null, 1, 0);
        assertTrue(window().isShown());
        assertFalse(shadowOf(popup.get()).isStoppedBySelf());
        shadowOf(videoView()).getOnErrorListener().onError(null, 1, 0);
        assertNull(window());
        assertTrue(shadowOf(popup.get()).isStoppedBySelf());
        // the popup can be opened again
        PopupLauncher.startPopupWithLog(videos, 0, app, false, "1:00");
        assertEquals("popup", shadowOf(app).getNextStartedService().getStringExtra("mode"));
    }

    @Test
    public void fullScreenReopensThePlayerOnThePopupsEntry() {
        PrefHelper.setValue(app, "AUTO_POPUP", "1");
        // LAST_POSITON1 holds "2", yet after one forward click from 0 the full-screen player opens
        // videos.get(1): the popup's current entry is used, not the stored value.
        PrefHelper.setValue(app, "LAST_POSITON1", "2");
        start(0);
        click(R.id.forword_btn);
        click(R.id.fullscreenplayer);
        assertNull(window());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, next).setup().get();
        VodView view = player.findViewById(R.id.videoView);
        assertEquals(videos.get(1).path, shadowOf(view).getVideoPath());
    }

    @Test
    public void minimiseLeavesANotificationThatReopensAtTheSavedPosition() throws Exception {
        // Android 12+ refuses these PendingIntents, which carry no mutability flag, from targets of 31 up
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S);
        // With backgroundplayingPopop set to false, minimising closes the popup and leaves a
        // reopen notification instead of keeping the service alive.
        app.getSharedPreferences("videosettings", Context.MODE_PRIVATE).edit()
                .putBoolean("backgroundplayingPopop", false).commit();
        start(1);
        // The 5000 ms position is what the reopened popup must restore.
        videoView().seekTo(5000);
        click(R.id.minimize);
        assertNull(window());
        assertTrue(shadowOf(popup.get()).isStoppedBySelf());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reopen notification is posted under id 1.
        Notification reopen = shadowOf(manager).getNotification(1);

        // getSavedIntent returns the intent wrapped by the notification's PendingIntent, which
        // opens OpenVideoPlayer1.
        Intent open = shadowOf(reopen.contentIntent).getSavedIntent();
        Robolectric.buildActivity(OpenVideoPlayer1.class, open).setup();
        // Opening that activity sets the static playbackState to 200 before the service is started
        // again.
        assertEquals(200, VideoPlayer1.playbackState);
        // A new service instance is built from the intent OpenVideoPlayer1 started, with start id
        // 2.
        popup = Robolectric.buildService(VideoPlayer1.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
        assertEquals("b.mp4", playing());
        assertEquals(5000, videoView().getCurrentPosition());
    }

    @Test
    public void minimiseWithBackgroundPlayingKeepsTheAudio() throws Exception {
        start(1);
        videoView().seekTo(5000);
        // The label is captured now, since the window and lookups through it are gone after
        // minimising.
        TextView time = window().findViewById(R.id.mplayer_curpos);
        click(R.id.minimize);
        // Blanking the label lets the later check show that the clock stays stopped while
        // minimised.
        time.setText("");
        assertNull(window());
        // Without the preference set to false, minimising keeps the service in the foreground
        // under notification id 11 and carries on playback in audioPlayer.
        assertFalse(shadowOf(popup.get()).isStoppedBySelf());
        assertEquals(11, shadowOf(popup.get()).getLastForegroundNotificationId());
        assertTrue(popup.get().audioPlayer.isPlaying());

        Intent open = shadowOf(shadowOf(popup.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        Robolectric.buildActivity(OpenVideoPlayer1.class, open).setup();
        // Two seconds pass with only audio playing: the label stays blank while the audio moves
        // from 5000 to about 7000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("", time.getText().toString());
        // The same service instance receives the new start command, unlike the previous test,
        // which builds a new one.
        popup.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals("b.mp4", playing());
        // 5000 ms plus the 2000 ms of background audio, within 100 ms.
        assertEquals(7000, videoView().getCurrentPosition(), 100);
        assertTrue(window().isShown());
        // the time runs again while the popup is back, and stops with the service
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // About 7000 ms formats as "0:07", showing the clock ticks again.
        assertEquals("0:07", time.getText().toString());
        popup.destroy();
        time.setText("");
        // After destroy, no further tick rewrites the blanked label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("", time.getText().toString());
    }

    @Test
    public void playlistWrapsAtBothEndsSkippingAFlaggedLastEntry() throws Exception {
        // The list is a, b, c, x with x flagged and last; from c, forward skips x and wraps to a,
        // and back from a wraps past x to c.
        videos.add(video("x.mp4", new Flagged()));
        start(2);
        click(R.id.forword_btn);
        assertEquals("a.mp4", playing());
        click(R.id.backword_btn);
        assertEquals("c.mp4", playing());
        // the popup plays the launcher's list itself
        videos.set(3, video("d.mp4", new VideoItem()));
        // x's slot now holds unflagged d, so forward from c reaches d, forward from d wraps to a,
        // and back from a returns to d.
        click(R.id.forword_btn);
        assertEquals("d.mp4", playing());
        click(R.id.forword_btn);
        assertEquals("a.mp4", playing());
        click(R.id.backword_btn);
        assertEquals("d.mp4", playing());
    }

    @Test
    public void subtitlesShowTheCueOfThePlayersPosition() throws Exception {
        // The Subtitle preference turns subtitle display on for the popup.
        app.getSharedPreferences("videosettings", Context.MODE_PRIVATE).edit()
                .putBoolean("Subtitle", true).commit();
        // a.srt sits beside a.mp4, the path the popup derives for subtitles; the cues run
        // 1000–2000 ms and 3000–4000 ms.
        try (FileWriter srt = new FileWriter(videos.get(0).path.replace(".mp4", ".srt"))) {
            srt.write("1\n00:00:01,000 --> 00:00:02,000\nHello\n\n2\n00:00:03,000 --> 00:00:04,000\nBye\n");
        }
        start(0);
        prepared();
        TextView subtitles = window().findViewById(R.id.subs_box);
        // The started shadow player's position advances with the looper clock: at 1500 ms the
        // first cue shows, at 2500 ms none, at 3500 ms the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Hello", subtitles.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("", subtitles.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Bye", subtitles.getText().toString());
        // the track dialog opens as an overlay, like the popup
        click(R.id.subtitle_btn);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ShadowDialog.getLatestDialog().getWindow().getAttributes().type);
    }
}
