/*
 * Holds what the SDK shares: the key and activity, the targeting params and disabled networks the
 * app set, the listeners, and the results of the credentials answer. The four interstitial-style
 * managers are built in the constructor and the native manager as a field, each given this
 * context, so they read listeners from it at event time and a listener set later still takes
 * effect. AdTypeInitializer writes the answer's flags, currency and banner settings here and fills
 * the managers with providers.
 */
package co.welvito.common;

import android.app.Activity;
import android.content.Context;

import co.welvito.init.WelviTo;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialListener;
import co.welvito.interstitialads.rewarded.RewardedAdValues;
import co.welvito.nativeads.NativeAdsManager;
import co.welvito.nativeads.OnNativeAdsAvailabilityListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's state: the key and activity from initializeSDK, what the app set, one manager per ad
 * type, and what the credentials answer set.
 */
public class WelviToContext {
    private String sdkKey;
    private Activity activity;
    /**
     * Insertion order is kept, so query parameters are appended in the order they were set;
     * setting a key again replaces its value in its old place.
     */
    private final Map<String, String> targetingParams = new LinkedHashMap<>();
    // Ad type -> names of the networks the app disabled for it
    private final Map<String, Set<String>> disabledProviders = new HashMap<>();
    private final Map<String, InterstitialAdsManager> adsManagers = new HashMap<>();
    /**
     * Field initializers run before the constructor body, so the native manager exists before the
     * four others are created.
     */
    private final NativeAdsManager nativeAdsManager = new NativeAdsManager(this);
    private InterstitialListener interstitialListener;
    private OnNativeAdsAvailabilityListener onNativeAdsAvailabilityListener;

    // Set from the credentials answer
    private boolean moderated = false;
    private boolean waterFallInitialized = false;
    private RewardedAdValues currencySettings;
    private AdProviderDTO bannerProvider;

    public WelviToContext(WelviTo welvito) {
        // Only these four types get a manager; getAdsManager returns null for any other name, such
        // as native or banner.
        for (String adType : new String[]{"interstitial", "image", "video", "reward"}) {
            adsManagers.put(adType, new InterstitialAdsManager(this, adType));
        }
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        // Same object as getActivity, typed as Context.
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setTargetingParam(String key, String value) {
        targetingParams.put(key, value);
    }

    public Map<String, String> getTargetingParams() {
        return targetingParams;
    }

    public void disableProvider(String adType, String name) {
        // The set for a type is created on first use; disabling the same network twice leaves one
        // entry.
        if (!disabledProviders.containsKey(adType)) {
            disabledProviders.put(adType, new HashSet<String>());
        }
        disabledProviders.get(adType).add(name);
    }

    public boolean isProviderDisabled(String adType, String name) {
        // False for an ad type that never had a network disabled.
        return disabledProviders.containsKey(adType) && disabledProviders.get(adType).contains(name);
    }

    /**
     * @param adType interstitial | image | video | reward
     */
    public InterstitialAdsManager getAdsManager(String adType) {
        return adsManagers.get(adType);
    }

    public InterstitialAdsManager getInterstitialAdsManager() {
        return adsManagers.get("interstitial");
    }

    public InterstitialAdsManager getImageAdsManager() {
        return adsManagers.get("image");
    }

    public InterstitialAdsManager getVideoAdsManager() {
        return adsManagers.get("video");
    }

    public InterstitialAdsManager getRewardedAdsManager() {
        return adsManagers.get("reward");
    }

    public NativeAdsManager getNativeAdsManager() {
        return nativeAdsManager;
    }

    public InterstitialListener getInterstitialListener() {
        return interstitialListener;
    }

    public void setInterstitialListener(InterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    public OnNativeAdsAvailabilityListener getOnNativeAdsAvailabilityListener() {
        return onNativeAdsAvailabilityListener;
    }

    public void setOnNativeAdsAvailabilityListener(OnNativeAdsAvailabilityListener listener) {
        this.onNativeAdsAvailabilityListener = listener;
    }

    public boolean isModerated() {
        return moderated;
    }

    public void setModerated(boolean moderated) {
        this.moderated = moderated;
    }

    /**
     * AdTypeInitializer sets it once it has gone through every network in the credentials answer.
     */
    public boolean isWaterFallInitialized() {
        return waterFallInitialized;
    }

    public void setWaterFallInitialized(boolean waterFallInitialized) {
        this.waterFallInitialized = waterFallInitialized;
    }

    public RewardedAdValues getCurrencySettings() {
        return currencySettings;
    }

    public void setCurrencySettings(RewardedAdValues currencySettings) {
        this.currencySettings = currencySettings;
    }

    public AdProviderDTO getBannerProvider() {
        return bannerProvider;
    }

    public void setBannerProvider(AdProviderDTO bannerProvider) {
        this.bannerProvider = bannerProvider;
    }
}
