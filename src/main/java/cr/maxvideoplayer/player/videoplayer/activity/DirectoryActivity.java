/*
 * Builds one list row per non-null album in the shared AppData.albums and binds each row's name,
 * path and video count to the three text views of directory_item through a SimpleAdapter.
 */
package cr.maxvideoplayer.player.videoplayer.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Album;
import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.other.BaseActivity;
import data.AppData;

/**
 * Lists the scanned video folders: name, path and number of videos of each album. Null entries
 * of the album list are ad rows and are left out.
 */
public class DirectoryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Album album : AppData.albums) {
            // Skipping null entries keeps ad placeholders from reaching getFolderName, which would
            // throw a NullPointerException.
            if (album == null) {
                continue;
            }
            Map<String, String> row = new HashMap<>();
            row.put("name", album.getFolderName());
            row.put("path", album.getFolderPath());
            // The count is the size of the album's pathlist passed into the settings_folder_count
            // format, so an album with 12 videos gets that string formatted with 12.
            row.put("count", getString(R.string.settings_folder_count, album.getPathlist().size()));
            rows.add(row);
        }
        ListView listView = findViewById(R.id.directory_list);
        // The key array and the id array are matched by position: name to directory_name, path to
        // directory_path, count to directory_count.
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.directory_item,
                new String[]{"name", "path", "count"},
                new int[]{R.id.directory_name, R.id.directory_path, R.id.directory_count}));
    }
}
