package cr.maxvideoplayer.player.videoplayer.activity;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.garvotec.basic.main.activity.AlbumActivity;

import cr.maxvideoplayer.player.videoplayer.R;
import testutil.AppStart;

/** Video files under external storage for the MediaStore stand-in, and the rows the screens show. */
public final class VideoFiles {
    private VideoFiles() {
    }

    /** Writes a small video file at a path below external storage, added daysOld days ago. */
    public static File write(String path, int size, int daysOld) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(System.currentTimeMillis() - daysOld * 24L * 60 * 60 * 1000);
        return file;
    }

    public static File write(String path) throws IOException {
        return write(path, 1024, 0);
    }

    /** The rows of a list, laid out so that every row is bound. */
    public static List<View> rows(RecyclerView list) {
        AppStart.layout(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the album row named folderName and opens the video list it starts. */
    public static Video_Activity openFolder(AlbumActivity album, String folderName) {
        for (View row : rows(album.findViewById(R.id.album_recyclerview))) {
            if (row.findViewById(R.id.folder_name) != null && text(row, R.id.folder_name).equals(folderName)) {
                row.performClick();
                return (Video_Activity) AppStart.follow(album);
            }
        }
        throw new AssertionError("no album " + folderName);
    }
}
