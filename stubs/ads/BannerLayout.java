/*
 * Stand-in for the ad SDK's banner view: an empty FrameLayout that never shows an ad.
 */
package ads;

import android.content.Context;
import android.widget.FrameLayout;

import adlisteners.BannerListener;

public class BannerLayout extends FrameLayout {
    private BannerListener bannerListener;

    public BannerLayout(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        this.bannerListener = listener;
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }
}
