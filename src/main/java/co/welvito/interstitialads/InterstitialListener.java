package co.welvito.interstitialads;

/**
 * The app's callbacks for interstitial, image, video and rewarded ads. Each one names the ad type.
 */
public interface InterstitialListener {
    /**
     * This is called for every provider that loads, so one ad type can report loaded more than
     * once.
     */
    void onInterstitialLoaded(String adType);

    void onInterstitialLoadFailed(String adType, String error);

    void onInterstitialShown(String adType);

    void onInterstitialShowFailed(String adType);

    void onInterstitialClicked(String adType);

    void onInterstitialClosed(String adType);

    void onRewardCompleted(String adType);
}
