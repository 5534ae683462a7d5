/*
 * Sends one credentials request for the ad types in the mask and, on success, copies the answer
 * into the shared WelviToContext: moderation flag, reward currency, then each network's settings.
 * Native and banner entries switch on the native manager or store the banner settings; other types
 * become providers in that type's manager, but only for a network named vungle whose SDK is
 * installed. On failure nothing is changed.
 */
package co.welvito.init;

import android.app.Activity;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.WelviToContext;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.ProviderVungle;
import co.welvito.interstitialads.rewarded.RewardedAdValues;
import co.welvito.requests.RequestManager;
import co.welvito.requests.ServerRequestCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the ad server for the credentials of the selected ad types and sets up the providers that
 * its answer names.
 */
class AdTypeInitializer {
    private final WelviTo welvito;

    AdTypeInitializer(WelviTo welvito) {
        this.welvito = welvito;
    }

    void initializeSDK(final Activity activity, int adTypeMask) {
        final WelviToContext welvitoContext = welvito.getWelviToContext();
        RequestManager.getCredentials(welvitoContext, welvitoContext.getSdkKey(), adTypeMask,
                new ServerRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        applyCredentials(activity, welvitoContext, json);
                    }

                    @Override
                    public void onFailure(String message) {
                        // The failure was logged where it happened; every ad type stays unconfigured.
                    }
                });
    }

    private void applyCredentials(Activity activity, WelviToContext welvitoContext, JSONObject json) {
        // optBoolean gives false when the key is missing; a missing currency keeps whatever was
        // set before.
        welvitoContext.setModerated(json.optBoolean("moderated"));
        JSONObject currency = json.optJSONObject("currency");
        if (currency != null) {
            welvitoContext.setCurrencySettings(new RewardedAdValues(currency));
        }
        // "networks": network name -> ad type -> that network's settings for the type
        JSONObject networks = json.optJSONObject("networks");
        Iterator<String> names = networks.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONObject adTypes = networks.optJSONObject(name);
            // This network's whole map of types is shared by each provider it creates; a provider
            // picks its own entry by its ad type.
            Map<String, AdProviderDTO> provider = new HashMap<>();
            Iterator<String> types = adTypes.keys();
            while (types.hasNext()) {
                String adType = types.next();
                provider.put(adType, new AdProviderDTO(adTypes.optJSONObject(adType)));
            }
            for (String adType : provider.keySet()) {
                if (welvitoContext.isProviderDisabled(adType, name)) {
                    continue;
                }
                // Native initializes the manager again for each network that lists it, telling the
                // availability listener each time; for banner, a later network replaces the
                // settings of an earlier one.
                if (adType.equals("native")) {
                    welvitoContext.getNativeAdsManager().initialize();
                } else if (adType.equals("banner")) {
                    welvitoContext.setBannerProvider(provider.get(adType));
                } else if (name.equals("vungle") && ProviderVungle.isProviderInstalled()) {
                    // Example: an answer where vungle lists video with weight 5 adds one provider
                    // to the video manager, and its weight lookups return 5.
                    InterstitialAdsManager manager = welvitoContext.getAdsManager(adType);
                    manager.addProvider(new ProviderVungle(adType, provider, manager), activity);
                }
            }
        }
        // Set after all networks were processed, even when none of them produced a provider.
        welvitoContext.setWaterFallInitialized(true);
    }
}
