/*
 * Checks Video_Activity, the per-album video list, as reached by tapping an album through
 * openFolder. It covers the row text, selection by long press and back, and the details, share and
 * delete entries of each row's menu. Menu actions go through pick. Results are read from the rows,
 * the latest dialog, the static Video_Activity.adapter and AppData.albums, which a delete keeps in
 * step with the disk.
 */
package cr.maxvideoplayer.player.videoplayer.activity;

import static cr.maxvideoplayer.player.videoplayer.activity.VideoFiles.openFolder;
import static cr.maxvideoplayer.player.videoplayer.activity.VideoFiles.rows;
import static cr.maxvideoplayer.player.videoplayer.activity.VideoFiles.text;
import static cr.maxvideoplayer.player.videoplayer.activity.VideoFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cr.maxvideoplayer.player.videoplayer.R;
import data.AppData;
import testutil.AppStart;

@RunWith(RobolectricTestRunner.class)
public class Video_ActivityTest {

    private static List<View> videoRows(Video_Activity screen) {
        // Each call lays the list out again, so the rows reflect the adapter's current state.
        return rows(screen.findViewById(R.id.Image_recyclerview2));
    }

    /** Opens the row's menu and picks an entry, as a tap on the popup does. */
    private static void pick(Video_Activity screen, int row, int itemId) {
        videoRows(screen).get(row).findViewById(R.id.ic_menu).performClick();
        // The RoboMenuItem carries only the id, so the action applies to the row whose menu button
        // was just clicked.
        screen.onMenuItemClick(new RoboMenuItem(itemId));
        // Idles the main looper so that a dialog the action posts is showing when the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingAnAlbumListsItsVideosWithNamePathAndDuration() throws Exception {
        File clip = write("Movies/trip.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(65000, 0));

        Video_Activity screen = openFolder(AppStart.startApp(), "Movies");

        View row = videoRows(screen).get(0);
        assertEquals("Movies", text(screen.getWindow().getDecorView(), R.id.txtFolderName));
        assertEquals("trip", text(row, R.id.video_name));
        assertEquals(clip.getAbsolutePath(), text(row, R.id.path));
        // 65000 ms is shown as 01:05. The name loses its .mp4 extension while the path keeps it.
        assertEquals("01:05", text(row, R.id._time));
    }

    @Test
    public void longPressSelectsAndBackClearsTheSelectionFirst() throws Exception {
        write("Movies/a.mp4");
        write("Movies/b.mp4");
        Video_Activity screen = openFolder(AppStart.startApp(), "Movies");

        videoRows(screen).get(1).performLongClick();
        assertTrue(Video_Activity.adapter.isSelectionMode());
        // The adapter is in selection mode and index 1 is marked in its selected items.
        assertTrue(Video_Activity.adapter.getSelectedItems().get(1));

        // The first back press only clears the selection and keeps the screen; the second finishes
        // it.
        screen.onBackPressed();
        assertFalse(Video_Activity.adapter.isSelectionMode());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void detailsShowNameSizeFormatResolutionDurationAndPath() throws Exception {
        // 1572864 bytes is 1.5 times 1048576, shown as 1.5 MB. The .MP4 extension becomes the
        // lowercase format mp4, and 3725000 ms becomes 01:02:05. The name keeps its space and
        // extension.
        File clip = write("Movies/My Clip.MP4", 1572864, 0);
        String path = clip.getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3725000, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        Video_Activity screen = openFolder(AppStart.startApp(), "Movies");

        pick(screen, 0, R.id.details);

        View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("My Clip.MP4|1.5 MB|mp4|1280x720|01:02:05|" + path,
                String.join("|", text(info, R.id.txtname), text(info, R.id.txtsize), text(info, R.id.txtformat),
                        text(info, R.id.txtresolution), text(info, R.id.txtduration), text(info, R.id.txtpath)));
    }

    @Test
    public void shareStartsAChooserWithTheFileProviderUri() throws Exception {
        File clip = write("Movies/trip.mp4");
        Video_Activity screen = openFolder(AppStart.startApp(), "Movies");

        pick(screen, 0, R.id.share);

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content uri from the app's file provider, and the file is left in place.
        assertEquals("cr.maxvideoplayer.player.videoplayer.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Movies/trip.mp4"));
        assertTrue(clip.exists());
    }

    @Test
    public void deleteRemovesTheVideoAndClosesTheScreenWhenTheListIsEmpty() throws Exception {
        File first = write("Movies/a.mp4");
        File second = write("Movies/b.mp4");
        Video_Activity screen = openFolder(AppStart.startApp(), "Movies");

        pick(screen, 0, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();

        // Deleting row 0 removes a.mp4 from disk, from the adapter and from the album's path list
        // in AppData. The screen stays open with b.mp4.
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, Video_Activity.adapter.getItemCount());
        assertEquals(1, AppData.albums.get(0).getPathlist().size());
        assertFalse(screen.isFinishing());

        pick(screen, 0, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();

        assertFalse(second.exists());
        // Deleting the last video finishes the screen and removes the now empty album from
        // AppData.albums.
        assertTrue(screen.isFinishing());
        assertEquals(0, AppData.albums.size());
    }

    @Test
    public void cancelKeepsTheVideosAndClearsTheSelection() throws Exception {
        File clip = write("Movies/a.mp4");
        Video_Activity screen = openFolder(AppStart.startApp(), "Movies");

        pick(screen, 0, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel).performClick();

        assertTrue(clip.exists());
        assertEquals(1, Video_Activity.adapter.getItemCount());
        // Cancel leaves the file and the row, and ends selection mode.
        assertFalse(Video_Activity.adapter.isSelectionMode());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theListAndTheDetailsReleaseEveryPlayerTheyCreate() throws Exception {
        File clip = write("Movies/trip.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created from this point on, whether by the list
        // or by the details dialog.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Video_Activity screen = openFolder(AppStart.startApp(), "Movies");

        pick(screen, 0, R.id.details);
        // At least two players are created, and each must have reached END, the state a
        // MediaPlayer enters once released.
        assertTrue(players.size() >= 2);
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }
}
