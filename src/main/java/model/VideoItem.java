package model;

import java.io.Serializable;

/**
 * One video of the device's library: the MediaStore columns the lists and players show.
 */
public class VideoItem implements Serializable {
    public String path;
    public String title;
    public String duration;
    public String mime_type;
    public String folderpath;
    public String bucket_id;
    public String bucket_name;

    /** Row type of the video lists: 1 is a video. */
    public int getViewType() {
        return 1;
    }

    /** Flagged entries (not videos) are skipped by the playlists. */
    public boolean getFlag() {
        return false;
    }
}
