package model;

import java.util.ArrayList;

/**
 * One video folder of the library with its videos.
 */
public class Album {
    private String foldername1;
    private String folderPath1;
    private ArrayList<VideoItem> pathlist = new ArrayList<>();
    private String bucket_id;
    private String id;
    private String size;
    private int isLastOpen;

    public String getFoldername1() {
        return foldername1;
    }

    public void setFoldername1(String foldername1) {
        this.foldername1 = foldername1;
    }

    public String getFolderPath1() {
        return folderPath1;
    }

    public void setFolderPath1(String folderPath1) {
        this.folderPath1 = folderPath1;
    }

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

    public void setid(String id) {
        this.id = id;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setIsLastOpen(int isLastOpen) {
        this.isLastOpen = isLastOpen;
    }
}
