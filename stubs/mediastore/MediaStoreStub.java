/*
 * Stand-in for the device's media provider (MediaStore, authority "media"), which a host run does
 * not have. It answers the video query from the video files under the external storage directory
 * (DATE_ADDED is the file's modification time, DURATION what MediaMetadataRetriever reads) and
 * deletes a row by its DATA path, which removes the file.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MediaStoreStub extends ContentProvider {
    private static final Map<String, String> VIDEO_TYPES = new HashMap<>();

    static {
        VIDEO_TYPES.put("mp4", "video/mp4");
        VIDEO_TYPES.put("3gp", "video/3gpp");
        VIDEO_TYPES.put("mkv", "video/x-matroska");
        VIDEO_TYPES.put("webm", "video/webm");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri, selection, selection arguments and sortOrder are ignored, unlike the real
        // provider, which filters and sorts by them; every video file comes back in sorted path
        // order.
        MatrixCursor cursor = new MatrixCursor(projection);
        addVideos(Environment.getExternalStorageDirectory(), projection, cursor);
        return cursor;
    }

    private void addVideos(File dir, String[] projection, MatrixCursor cursor) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addVideos(file, projection, cursor);
                continue;
            }
            String name = file.getName();
            String mimeType = VIDEO_TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
            if (mimeType == null) {
                continue;
            }
            Map<String, Object> row = new HashMap<>();
            row.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            row.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            row.put(MediaStore.Video.Media.DURATION, duration(file));
            row.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
            row.put(MediaStore.Video.Media.BUCKET_ID, String.valueOf(dir.getAbsolutePath().toLowerCase().hashCode()));
            row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, dir.getName());
            row.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : projection) {
                builder.add(row.get(column));
            }
        }
    }

    private long duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Deletes the file named by the DATA value of "_data=?". */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Unlike the real provider, the selection is ignored and the first argument is taken as a
        // file path; a null or empty selectionArgs throws.
        return new File(selectionArgs[0]).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
