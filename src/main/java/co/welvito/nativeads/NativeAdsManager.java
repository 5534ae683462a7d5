/*
 * Native ads are off until initialize runs, which the credentials answer triggers and which tells
 * the availability listener. loadAd then requests the in-house endpoint with the two halves of the
 * SDK key as Basic auth, parses the answer's ads, optionally shuffles them, and hands at most
 * count of them to the listener.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.os.AsyncTask;

import co.welvito.common.WelviToContext;
import co.welvito.init.WelviTo;
import co.welvito.requests.JsonLoader;
import co.welvito.requests.RequestManager;
import co.welvito.requests.ServerRequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads native ads from the ad server's in-house endpoint, once the credentials answer enabled them.
 */
public class NativeAdsManager {
    private final WelviToContext welvitoContext;
    private boolean initialized = false;

    public NativeAdsManager(WelviToContext welvitoContext) {
        this.welvitoContext = welvitoContext;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize() {
        initialized = true;
        OnNativeAdsAvailabilityListener listener = welvitoContext.getOnNativeAdsAvailabilityListener();
        if (listener != null) {
            listener.onNativeAdsAvailable();
        }
    }

    public void loadAd(Context context, final int count, final boolean random, boolean async,
                       final WelviToNative.AdLoadListener adLoadListener) {
        if (!initialized) {
            // Fails synchronously, before any request is made.
            adLoadListener.onAdLoadFailed("Native ads are not initialized");
            return;
        }
        // Key format is "userId:password", as for the credentials
        String[] key = welvitoContext.getSdkKey().split(":", 2);
        JsonLoader jsonLoader = new JsonLoader(welvitoContext, new ServerRequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONArray array = json.optJSONArray("ads");
                List<WelviToNative> ads = new ArrayList<>();
                // A missing ads array gives an empty list.
                for (int i = 0; array != null && i < array.length(); i++) {
                    ads.add(new WelviToNative(array.optJSONObject(i)));
                }
                if (random) {
                    Collections.shuffle(ads);
                }
                // Shuffling first makes the trimmed list a random pick. Example: five ads and
                // count 3 give the first three; a count above five gives all five.
                adLoadListener.onAdsLoaded(ads.subList(0, Math.min(count, ads.size())));
            }

            @Override
            public void onFailure(String message) {
                adLoadListener.onAdLoadFailed(message);
            }
        }, RequestManager.formActualCredentialsUrl(context, WelviTo.MASK_NATIVE,
                RequestManager.REQUEST_TYPE_INHOUSE), key[0], key[1]);
        if (async) {
            // The thread pool lets this request run beside other tasks; execute() uses AsyncTask's
            // serial executor. Either way the listener is called on the UI thread.
            jsonLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            jsonLoader.execute();
        }
    }
}
