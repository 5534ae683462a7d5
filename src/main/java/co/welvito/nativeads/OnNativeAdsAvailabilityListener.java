package co.welvito.nativeads;

/**
 * Told when the credentials answer enables native ads, so that loadNativeAd can serve them.
 */
public interface OnNativeAdsAvailabilityListener {
    /**
     * This can be called more than once, once for each network the answer lists with native ads.
     */
    void onNativeAdsAvailable();
}
