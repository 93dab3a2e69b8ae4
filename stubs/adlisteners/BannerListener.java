/*
 * Stand-in for the ad SDK's banner callbacks.
 */
package adlisteners;

import aderrors.AdError;

public interface BannerListener {
    void onAdLoadFailed(AdError adError);

    void onAdLoaded();

    void onAdClicked();
}
