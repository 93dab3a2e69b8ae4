/*
 * Holds the popup window size, 260 wide and 130 high, as mutable statics, plus a file existence
 * check.
 */
package cr.maxvideoplayer.player.videoplayer.popup1;

import java.io.File;

public class FileUtils {
    public static int popupHeight = 130;
    public static int popupWidth = 260;

    public static boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

}
