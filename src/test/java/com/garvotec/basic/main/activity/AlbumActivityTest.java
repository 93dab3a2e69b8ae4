/*
 * Drives AlbumActivity under Robolectric against video files written below external storage. It
 * checks the album list, the ad slots mixed into it, grouping by folder, the new-video window,
 * taps on the adapter, the recent-video card and the storage permission request. Each test writes
 * its files first and then starts the app through AppStart.startApp. Results are read either from
 * the laid-out rows or from the static AppData.albums and AlbumActivity.videoRepository.
 */
package com.garvotec.basic.main.activity;

import static cr.maxvideoplayer.player.videoplayer.activity.VideoFiles.rows;
import static cr.maxvideoplayer.player.videoplayer.activity.VideoFiles.text;
import static cr.maxvideoplayer.player.videoplayer.activity.VideoFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Album;
import app.gallery.AlbumAdapter;
import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.other.TransferActivity;
import data.AppData;
import data.RecentVideoStore;
import model.VideoItem;
import prefs.PrefHelper;
import testutil.AppStart;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Test
    public void listsOneRowAFolderWithItsNameAndVideoCount() throws Exception {
        // The folder named "0" is listed as "Internal Memory" with a count of 2.
        write("0/a.mp4");
        write("0/b.mp4");
        write("Movies/trip.mp4");
        // notes.txt is not a video and is not counted, so Movies reports 1.
        write("Movies/notes.txt");

        List<String> shown = new ArrayList<>();
        for (View row : rows(AppStart.startApp().findViewById(R.id.album_recyclerview))) {
            shown.add(text(row, R.id.folder_name) + ": " + text(row, R.id.no_video));
        }
        // Sorting the row texts makes the check independent of the order in which the folders come
        // back.
        shown.sort(null);
        assertEquals("[Internal Memory: 2 Videos, Movies: 1 Videos]", shown.toString());
    }

    @Test
    public void aNullAdSlotFollowsEverySixthAlbum() throws Exception {
        // 13 folders give albums 0 to 5, a null at 6, albums 7 to 12, a null at 13 and album 14,
        // which is 15 entries in all.
        for (int i = 0; i < 13; i++) {
            write("folder" + i + "/v.mp4");
        }
        AlbumActivity album = AppStart.startApp();

        assertEquals(15, AppData.albums.size());
        for (int i = 0; i < 15; i++) {
            assertEquals("entry " + i, i == 6 || i == 13, AppData.albums.get(i) == null);
        }
        // Row 6, the null entry, is bound with its ad placeholder visible.
        View adRow = rows(album.findViewById(R.id.album_recyclerview)).get(6);
        assertEquals(View.VISIBLE, adRow.findViewById(R.id.adsnativ_placeholder).getVisibility());
    }

    @Test
    public void groupsVideosByTheirParentFolderPath() throws Exception {
        write("Movies/a.mp4");
        write("Movies/b.mp4");
        // This folder is also named Movies but has a different path, so it must stay a separate
        // album. The inner assertion checks that every video's folderpath matches its album's.
        write("Download/Movies/c.mp4");
        AppStart.startApp();

        List<String> albums = new ArrayList<>();
        for (Album album : AppData.albums) {
            List<String> titles = new ArrayList<>();
            for (VideoItem video : album.getPathlist()) {
                assertEquals(album.getFolderPath(), video.folderpath);
                titles.add(video.title);
            }
            titles.sort(null);
            albums.add(album.getFolderName() + titles);
        }
        albums.sort(null);
        assertEquals("[Movies[a.mp4, b.mp4], Movies[c.mp4]]", albums.toString());
    }

    @Test
    public void newVideosAreThoseAddedInTheLastThreeDays() throws Exception {
        // Ages of 0, 2 and 4 days: the first two count as new. The 4-day file is left out of the
        // new list but stays in the full list of 3.
        write("Camera/today.mp4", 1024, 0);
        write("Camera/twodays.mp4", 1024, 2);
        write("Camera/fourdays.mp4", 1024, 4);
        AppStart.startApp();

        List<String> fresh = new ArrayList<>();
        for (VideoItem video : AlbumActivity.videoRepository.getNewVideoList()) {
            fresh.add(video.title);
        }
        fresh.sort(null);
        assertEquals("[today.mp4, twodays.mp4]", fresh.toString());
        assertEquals(3, AlbumActivity.videoRepository.getVideosList().size());
    }

    @Test
    public void anAdSlotFirstAndTheSameListSetAgainStillOpenTheTappedAlbum() throws Exception {
        write("Movies/a.mp4");
        AlbumActivity album = AppStart.startApp();
        // The null at index 0 puts the album at adapter position 1. setAlbums is then called with
        // the very list the adapter was built with.
        ArrayList<Album> list = new ArrayList<>(Arrays.asList(null, AppData.albums.get(0)));
        AlbumAdapter adapter = new AlbumAdapter(album, list);
        adapter.setAlbums(list);
        RecyclerView view = album.findViewById(R.id.album_recyclerview);
        view.setAdapter(adapter);

        rows(view).get(1).performClick();
        // The tapped row's adapter position, counting the null slot, is what arrives as group_pos.
        assertEquals("1", shadowOf(album).getNextStartedActivity().getStringExtra("group_pos"));
    }

    @Test
    public void theRecentCardPlaysNothingWhileOnlyItsAlbumIsStored() throws Exception {
        String path = write("Movies/a.mp4").getAbsolutePath();
        Context context = RuntimeEnvironment.getApplication();
        new RecentVideoStore(context).insert(path, "a", "00:01", path, "");
        // Only the group position pref is set. LAST_POSITON1, which a tap in the video list also
        // stores, stays unset, and Play from the card's menu then starts no activity.
        PrefHelper.setValue(context, "LAST_GROUP_POSITON1", "0");
        AlbumActivity album = AppStart.startApp();

        album.findViewById(R.id.recentviditem).performClick();
        album.onMenuItemClick(new RoboMenuItem(R.id.play));
        assertNull(shadowOf(album).getNextStartedActivity());
    }

    @Test
    public void storageDeniedOnceBeforeIsAskedForAgain() {
        // A rationale is due for WRITE_EXTERNAL_STORAGE, as after one earlier denial, and the
        // request must still be made.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Activity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        // Runs what TransferActivity posted to the main looper, so the activity it starts is there
        // to be followed.
        shadowOf(Looper.getMainLooper()).idle();
        AlbumActivity album = (AlbumActivity) AppStart.follow(AppStart.follow(transfer));

        assertEquals(102, shadowOf(album).getLastRequestedPermission().requestCode);
    }
}
