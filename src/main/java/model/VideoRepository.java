package model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One scan of the video library: all videos, the videos of each folder (keyed by folder path)
 * and the new videos. The loader fills the BackUp lists; the working lists are refilled from them.
 */
public class VideoRepository {
    private ArrayList<VideoItem> videosList = new ArrayList<>();
    private ArrayList<VideoItem> videoListBackUp = new ArrayList<>();
    private HashMap<String, List<VideoItem>> folderListHashMap = new HashMap<>();
    private HashMap<String, List<VideoItem>> folderListHashMapBackUp = new HashMap<>();
    private ArrayList<VideoItem> newVideoList = new ArrayList<>();
    private ArrayList<VideoItem> newVideoListBackUp = new ArrayList<>();
    private String savedVideoList;

    public ArrayList<VideoItem> getVideosList() {
        return videosList;
    }

    public ArrayList<VideoItem> getVideoListBackUp() {
        return videoListBackUp;
    }

    public HashMap<String, List<VideoItem>> getFolderListHashMap() {
        return folderListHashMap;
    }

    public HashMap<String, List<VideoItem>> getFolderListHashMapBackUp() {
        return folderListHashMapBackUp;
    }

    public ArrayList<VideoItem> getNewVideoList() {
        return newVideoList;
    }

    public ArrayList<VideoItem> getNewVideoListBackUp() {
        return newVideoListBackUp;
    }

    public void setSavedVideoList(String savedVideoList) {
        this.savedVideoList = savedVideoList;
    }
}
