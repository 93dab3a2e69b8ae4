package data;

import java.util.ArrayList;

import model.Album;

/**
 * The scanned albums, shared by the album screen, the video list, the player and the directory
 * screen. Null entries stand for ad rows.
 */
public class AppData {
    public static final ArrayList<Album> albums = new ArrayList<>();
}
