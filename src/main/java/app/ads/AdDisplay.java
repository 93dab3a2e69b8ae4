package app.ads;

import com.garvotec.basic.main.activity.AlbumActivity;

/**
 * Shows the interstitial when a status is opened from the WhatsApp grids.
 */
public class AdDisplay {
    public static void onItemOpened() {
        AlbumActivity.showInterstitial();
    }
}
