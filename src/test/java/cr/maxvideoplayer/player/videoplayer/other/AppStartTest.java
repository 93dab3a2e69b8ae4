/*
 * Seeds external storage with video files, starts the app through the launcher helper and reads
 * back the album list's rows as "name: count" strings. Without the videos property, two folders of
 * one file each are written, and the sorted rows are asserted. With it, a real folder tree is
 * copied in and the rows are only printed, since their content depends on that folder. The files
 * are written before startApp so they exist when the album screen builds its list, and albumRows
 * lays the RecyclerView out before reading its children.
 */
package cr.maxvideoplayer.player.videoplayer.other;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotec.basic.main.activity.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import cr.maxvideoplayer.player.videoplayer.R;
import testutil.AppStart;

/**
 * Starts the app from the manifest's launcher and prints the album screen's rows. With
 * -Dvideos=FOLDER the videos of that folder are served by the MediaStore stand-in; without it,
 * two folders with one small video each.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsOnTheAlbumScreenWithOneRowAFolder() throws IOException {
        File storage = Environment.getExternalStorageDirectory();
        String videos = System.getProperty("videos");
        if (videos == null) {
            writeVideo(new File(storage, "Movies/trip.mp4"));
            writeVideo(new File(storage, "Camera/party.mp4"));
        } else {
            // The folder is copied under its own name, so -Dvideos=/data/Clips lands as Clips
            // inside external storage.
            copyTree(new File(videos).toPath(), new File(storage, new File(videos).getName()).toPath());
        }

        AlbumActivity album = AppStart.startApp();
        List<String> rows = albumRows(album);
        for (String row : rows) {
            System.out.println("Album: " + row);
        }
        if (videos == null) {
            // Rows are sorted in natural string order so the assertion does not depend on the
            // adapter's row order.
            rows.sort(null);
            assertEquals(Arrays.asList("Camera: 1 Videos", "Movies: 1 Videos"), rows);
        }
    }

    private static List<String> albumRows(AlbumActivity album) {
        RecyclerView list = album.findViewById(R.id.album_recyclerview);
        // A RecyclerView creates no child views until it is laid out, so without this
        // getChildCount would be zero.
        AppStart.layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.folder_name);
            TextView count = list.getChildAt(i).findViewById(R.id.no_video);
            // Children without a visible folder name are skipped, so only folder rows are
            // collected; count is read without a null check and must exist whenever the name does.
            if (name != null && name.getVisibility() == View.VISIBLE) {
                rows.add(name.getText() + ": " + count.getText());
            }
        }
        return rows;
    }

    private static void writeVideo(File file) throws IOException {
        file.getParentFile().mkdirs();
        // Files.write does not create parent folders, hence the mkdirs above; the content is 2048
        // zero bytes.
        Files.write(file.toPath(), new byte[2048]);
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk lists a directory before its contents, so each directory is created
            // before files are copied into it; Files.copy fails if a target already exists.
            for (Path path : (Iterable<Path>) paths::iterator) {
                // The relative part is resolved as a string, which lets the source and target sit
                // on different file system providers.
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
    }
}
