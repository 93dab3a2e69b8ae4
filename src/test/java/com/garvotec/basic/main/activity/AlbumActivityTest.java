package com.garvotec.basic.main.activity;

import static cr.maxvideoplayer.player.videoplayer.activity.VideoFiles.rows;
import static cr.maxvideoplayer.player.videoplayer.activity.VideoFiles.text;
import static cr.maxvideoplayer.player.videoplayer.activity.VideoFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import a7.Album;
import cr.maxvideoplayer.player.videoplayer.R;
import data.AppData;
import model.VideoItem;
import testutil.AppStart;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Test
    public void listsOneRowAFolderWithItsNameAndVideoCount() throws Exception {
        write("0/a.mp4");
        write("0/b.mp4");
        write("Movies/trip.mp4");
        write("Movies/notes.txt");

        List<String> shown = new ArrayList<>();
        for (View row : rows(AppStart.startApp().findViewById(R.id.album_recyclerview))) {
            shown.add(text(row, R.id.folder_name) + ": " + text(row, R.id.no_video));
        }
        shown.sort(null);
        assertEquals("[Internal Memory: 2 Videos, Movies: 1 Videos]", shown.toString());
    }

    @Test
    public void aNullAdSlotFollowsEverySixthAlbum() throws Exception {
        for (int i = 0; i < 13; i++) {
            write("folder" + i + "/v.mp4");
        }
        AlbumActivity album = AppStart.startApp();

        assertEquals(15, AppData.albums.size());
        for (int i = 0; i < 15; i++) {
            assertEquals("entry " + i, i == 6 || i == 13, AppData.albums.get(i) == null);
        }
        View adRow = rows(album.findViewById(R.id.album_recyclerview)).get(6);
        assertEquals(View.VISIBLE, adRow.findViewById(R.id.adsnativ_placeholder).getVisibility());
    }

    @Test
    public void groupsVideosByTheirParentFolderPath() throws Exception {
        write("Movies/a.mp4");
        write("Movies/b.mp4");
        write("Download/Movies/c.mp4");
        AppStart.startApp();

        List<String> albums = new ArrayList<>();
        for (Album album : AppData.albums) {
            List<String> titles = new ArrayList<>();
            for (VideoItem video : album.getPathlist()) {
                assertEquals(album.getFolderPath1(), video.folderpath);
                titles.add(video.title);
            }
            titles.sort(null);
            albums.add(album.getFoldername1() + titles);
        }
        albums.sort(null);
        assertEquals("[Movies[a.mp4, b.mp4], Movies[c.mp4]]", albums.toString());
    }

    @Test
    public void newVideosAreThoseAddedInTheLastThreeDays() throws Exception {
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
}
