// Stand-in for the Vungle SDK, which no registry here serves: only what ProviderVungle calls.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Plays no real ad: an init registers placements, a load makes a registered one playable, and a
 * play reports its start and, a second later, a completed view. Events come on the main looper.
 */
public class VunglePub {
    private static final long AD_LENGTH_MS = 1000;
    private static VunglePub instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdConfig globalAdConfig = new AdConfig();
    private final Set<String> placements = new HashSet<>();
    private final Set<String> playable = new HashSet<>();
    private VungleAdEventListener[] listeners = new VungleAdEventListener[0];
    private boolean initialized = false;

    public static synchronized VunglePub getInstance() {
        if (instance == null) {
            instance = new VunglePub();
        }
        return instance;
    }

    /**
     * Here the context and app id are ignored and success is always posted. The real SDK can
     * report a failed start through onFailure.
     */
    public void init(Context context, String appId, String[] placementIds, VungleInitListener listener) {
        initialized = true;
        placements.addAll(Arrays.asList(placementIds));
        handler.post(listener::onSuccess);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void loadAd(String placement) {
        if (placements.contains(placement)) {
            playable.add(placement);
            handler.post(() -> {
                for (VungleAdEventListener listener : listeners) listener.onAdAvailabilityUpdate(placement, true);
            });
        }
    }

    public boolean isAdPlayable(String placement) {
        return playable.contains(placement);
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void playAd(String placement, AdConfig config) {
        VungleAdEventListener[] current = listeners;
        if (!playable.contains(placement)) {
            handler.post(() -> {
                for (VungleAdEventListener listener : current) listener.onUnableToPlayAd(placement, "not playable");
            });
            return;
        }
        handler.post(() -> {
            for (VungleAdEventListener listener : current) listener.onAdStart(placement);
        });
        // Here every play ends after a fixed second as a successful, unclicked view. The real SDK
        // reports how the ad was actually watched.
        handler.postDelayed(() -> {
            for (VungleAdEventListener listener : current) listener.onAdEnd(placement, true, false);
        }, AD_LENGTH_MS);
    }

    public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners = eventListeners;
    }

    public void clearEventListeners() {
        Log.i("VunglePub", "clearEventListeners");
        listeners = new VungleAdEventListener[0];
    }

    public void onResume() {
        Log.i("VunglePub", "onResume");
    }

    public void onPause() {
        Log.i("VunglePub", "onPause");
    }
}
