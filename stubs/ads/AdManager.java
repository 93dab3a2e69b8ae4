/*
 * Stand-in for the banner/interstitial ad SDK, which is not served here. No ad network is
 * reached: every load reports failure through its listener, and show does nothing.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import aderrors.AdError;
import adlisteners.InterstitialListener;

public class AdManager {
    public enum AdType { BANNER, INTERSTITIAL }

    private static InterstitialListener interstitialListener;

    public static void init(Context context, String appKey, AdType adType) {
    }

    public static BannerLayout createBanner(Activity activity, BannerSize size) {
        return new BannerLayout(activity);
    }

    public static void loadBanner(BannerLayout banner) {
        if (banner.getBannerListener() != null) {
            banner.getBannerListener().onAdLoadFailed(AdError.noFill());
        }
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdLoadFailed(AdError.noFill());
        }
    }

    /** No interstitial is ever loaded, so there is nothing to show. */
    public static void showInterstitial(String placement) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
