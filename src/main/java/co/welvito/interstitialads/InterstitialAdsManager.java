/*
 * Each manager serves one ad type: it adds and initializes providers, they report loads and show
 * events back through the package-private methods, and it forwards each event to the context's
 * current InterstitialListener, dropping it when none is set. Showing picks the loaded provider of
 * highest weight; showingProvider tracks the ad from its start until its close or show failure.
 */
package co.welvito.interstitialads;

import android.app.Activity;

import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.WelviToContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the providers of one ad type, shows the available one of highest weight, and tells the
 * app's InterstitialListener what its providers report.
 */
public class InterstitialAdsManager {
    private final WelviToContext welvitoContext;
    private final String adType;
    private final List<InterstitialProviderBase> providers = new ArrayList<>();
    private InterstitialProviderBase showingProvider;

    public InterstitialAdsManager(WelviToContext welvitoContext, String adType) {
        this.welvitoContext = welvitoContext;
        this.adType = adType;
    }

    public void addProvider(InterstitialProviderBase provider, Activity activity) {
        // The provider joins the list before init, so a load it reports at once already counts for
        // availability.
        providers.add(provider);
        provider.init(activity);
    }

    public boolean isInitialized() {
        // True once any provider was added, loaded or not.
        return !providers.isEmpty();
    }

    public boolean isShowing() {
        return showingProvider != null;
    }

    public boolean isAvailable(String adType) {
        return getHighestAvailable() != null;
    }

    public int getHighestAvailableWeight() {
        InterstitialProviderBase provider = getHighestAvailable();
        // 0 when nothing is loaded, the same value a loaded provider of weight 0 gives.
        return provider == null ? 0 : provider.getProvider().getWeight();
    }

    private InterstitialProviderBase getHighestAvailable() {
        InterstitialProviderBase highest = null;
        for (InterstitialProviderBase provider : providers) {
            // Strict greater-than keeps the earlier provider on equal weights. Example: weights 3
            // and 5 loaded and 7 not loaded give the provider of weight 5.
            if (provider.isAvailable() && (highest == null
                    || provider.getProvider().getWeight() > highest.getProvider().getWeight())) {
                highest = provider;
            }
        }
        return highest;
    }

    public void showInterstitial() {
        showInterstitial(adType);
    }

    public void showInterstitial(String adType) {
        InterstitialProviderBase provider = getHighestAvailable();
        if (provider == null) {
            // With nothing loaded, the listener hears a show failure for the name passed in, which
            // need not be this manager's type.
            showFailed(adType);
        } else {
            // showingProvider is set only when the provider reports start, not here.
            provider.showAd();
        }
    }

    public void dismiss() {
        // Goes through close, so the listener hears one close and a later close from the provider
        // is ignored.
        close();
    }

    public void updateProvidersSDK(ProviderUpdateAction action, Activity activity) {
        for (InterstitialProviderBase provider : providers) {
            provider.updateProviderSDK(action, activity);
        }
    }

    // Events of the providers

    void loadSuccess() {
        InterstitialListener listener = welvitoContext.getInterstitialListener();
        if (listener != null) listener.onInterstitialLoaded(adType);
    }

    void loadFail(String error) {
        InterstitialListener listener = welvitoContext.getInterstitialListener();
        if (listener != null) listener.onInterstitialLoadFailed(adType, error);
    }

    void start(InterstitialProviderBase provider) {
        showingProvider = provider;
        InterstitialListener listener = welvitoContext.getInterstitialListener();
        if (listener != null) listener.onInterstitialShown(adType);
    }

    void close() {
        // An ad that dismiss() already closed may still report its end.
        if (showingProvider == null) {
            return;
        }
        showingProvider = null;
        InterstitialListener listener = welvitoContext.getInterstitialListener();
        if (listener != null) listener.onInterstitialClosed(adType);
    }

    void click() {
        InterstitialListener listener = welvitoContext.getInterstitialListener();
        if (listener != null) listener.onInterstitialClicked(adType);
    }

    void rewardComplete() {
        InterstitialListener listener = welvitoContext.getInterstitialListener();
        if (listener != null) listener.onRewardCompleted(adType);
    }

    void showFailed(String adType) {
        // Clears any showing ad, so isShowing turns false.
        showingProvider = null;
        InterstitialListener listener = welvitoContext.getInterstitialListener();
        if (listener != null) listener.onInterstitialShowFailed(adType);
    }
}
