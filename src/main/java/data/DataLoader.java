/*
 * Queries MediaStore's external video table for seven columns and turns each row into a VideoItem.
 * It also records each video's date added in addedDates under its path, which VideoLoader uses to
 * pick the new videos. Call load before reading addedDates; entries from earlier calls stay in the
 * map.
 */
package data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.gallery.VideoAdapter;
import model.VideoItem;

/**
 * Reads the device's videos from MediaStore.
 */
public class DataLoader {
    private Context context;
    /** DATE_ADDED (seconds) of each video of the last load, by path. */
    public HashMap<String, Long> addedDates = new HashMap<>();

    public DataLoader(Context context) {
        this.context = context;
    }

    /**
     * All videos MediaStore holds; an empty list when the query gives no cursor.
     */
    public ArrayList<VideoItem> load() {
        ArrayList<VideoItem> videos = new ArrayList<>();
        // The order of this projection fixes the cursor indexes used below: 0 path, 1 name, 2
        // duration, 3 mime type, 4 bucket id, 5 bucket name, 6 date added.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        if (cursor == null) {
            return videos;
        }
        while (cursor.moveToNext()) {
            VideoItem video = new VideoItem();
            video.path = cursor.getString(0);
            video.title = cursor.getString(1);
            video.duration = VideoAdapter.formatDuration(cursor.getInt(2));
            video.mime_type = cursor.getString(3);
            // The folder is the path's parent directory, so /a/b/c.mp4 gives /a/b, the key
            // VideoLoader groups videos by.
            video.folderpath = new File(video.path).getParent();
            video.bucket_id = cursor.getString(4);
            video.bucket_name = cursor.getString(5);
            addedDates.put(video.path, cursor.getLong(6));
            videos.add(video);
        }
        cursor.close();
        return videos;
    }
}
