/*
 * Turns each folder's list of VideoItems into a JSON array of objects with seven fields, keyed by
 * folder path, and returns the whole map as one JSON text.
 */
package data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.VideoItem;

/**
 * Writes the folder map (folder path to its videos) as JSON text.
 */
public class VideoListSerializer {

    public static String serialize(Map<String, List<VideoItem>> folders) {
        Map<String, JSONArray> json = new HashMap<>();
        for (Map.Entry<String, List<VideoItem>> folder : folders.entrySet()) {
            JSONArray videos = new JSONArray();
            for (VideoItem video : folder.getValue()) {
                Map<String, String> fields = new HashMap<>();
                fields.put("path", video.path);
                fields.put("title", video.title);
                fields.put("duration", video.duration);
                fields.put("mime_type", video.mime_type);
                fields.put("folderpath", video.folderpath);
                fields.put("bucket_id", video.bucket_id);
                fields.put("bucket_name", video.bucket_name);
                videos.put(new JSONObject(fields));
            }
            json.put(folder.getKey(), videos);
        }
        // HashMap iteration order is not fixed, so folders and fields may appear in any order in
        // the text.
        return new JSONObject(json).toString();
    }
}
