/*
 * Base for one network serving one ad type: subclasses implement init, showAd and lifecycle
 * updates and call the protected event methods, which record the load state and pass each event to
 * the manager that owns the provider.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import java.util.Map;

/**
 * One ad network serving one ad type. The network's events go to the manager of that type.
 */
public abstract class InterstitialProviderBase {
    private final String adType;
    // Ad type -> this network's settings for it
    protected final Map<String, AdProviderDTO> provider;
    private final InterstitialAdsManager interstitialAdsManager;
    /**
     * Set true by a load success and false by a load failure; the manager counts only loaded
     * providers as available.
     */
    private boolean loaded = false;

    public InterstitialProviderBase(String adType, Map<String, AdProviderDTO> provider,
                                    InterstitialAdsManager interstitialAdsManager) {
        this.adType = adType;
        this.provider = provider;
        this.interstitialAdsManager = interstitialAdsManager;
    }

    public String getAdType() {
        return adType;
    }

    public AdProviderDTO getProvider() {
        // This type's entry from the network's shared map; the manager compares these weights.
        return provider.get(adType);
    }

    public boolean isAvailable() {
        return loaded;
    }

    public abstract void showAd();

    protected abstract void init(Activity activity);

    public abstract void updateProviderSDK(ProviderUpdateAction action, Activity activity);

    public abstract int getSupportedGooglePlayServicesMajorVersion();

    protected void loadSuccess() {
        loaded = true;
        interstitialAdsManager.loadSuccess();
    }

    protected void loadFail(String error) {
        // A failed reload also withdraws an earlier success.
        loaded = false;
        interstitialAdsManager.loadFail(error);
    }

    protected void start() {
        interstitialAdsManager.start(this);
    }

    protected void close() {
        interstitialAdsManager.close();
    }

    protected void click() {
        interstitialAdsManager.click();
    }

    protected void rewardComplete() {
        interstitialAdsManager.rewardComplete();
    }

    protected void showFailed() {
        // Passes this provider's own type, so the listener hears the right name.
        interstitialAdsManager.showFailed(adType);
    }
}
