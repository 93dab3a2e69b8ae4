/*
 * A mutable bean for one folder: its display name, path, bucket id and the VideoItems in it. id,
 * size and isLastOpen can only be set through this class.
 */
package model;

import java.util.ArrayList;

/**
 * One video folder of the library with its videos.
 */
public class Album {
    private String folderName;
    private String folderPath;
    /**
     * pathlist starts as an empty list, so getPathlist().size() gives 0 instead of throwing before
     * setPathlist is called.
     */
    private ArrayList<VideoItem> pathlist = new ArrayList<>();
    private String bucket_id;
    private String id;
    private String size;
    private int isLastOpen;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    /**
     * The field itself is returned, so callers such as VideoPlayActivity index into and share the
     * album's own list.
     */
    public ArrayList<VideoItem> getPathlist() {
        return pathlist;
    }

    public void setPathlist(ArrayList<VideoItem> pathlist) {
        this.pathlist = pathlist;
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setIsLastOpen(int isLastOpen) {
        this.isLastOpen = isLastOpen;
    }
}
