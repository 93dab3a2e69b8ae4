/*
 * Stand-in for the ad SDK's interstitial callbacks.
 */
package adlisteners;

import aderrors.AdError;

public interface InterstitialListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFailed(AdError error);

    void onInterstitialAdShown();

    void onInterstitialAdShowFailed(AdError error);

    void onInterstitialAdClicked();

    void onInterstitialAdClosed();

    void onInterstitialAdImpression();
}
