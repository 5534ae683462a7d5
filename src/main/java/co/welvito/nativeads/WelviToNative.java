/*
 * Holds the four text fields of one native ad from the server's JSON, and the listener type that
 * receives a loaded batch.
 */
package co.welvito.nativeads;

import java.util.List;

import org.json.JSONObject;

/**
 * One native ad as the ad server sends it; the app draws it itself.
 */
public class WelviToNative {

    public interface AdLoadListener {
        void onAdsLoaded(List<WelviToNative> ads);

        void onAdLoadFailed(String error);
    }

    private final String title;
    private final String description;
    private final String imageUrl;
    private final String clickUrl;

    /**
     * Package-private, so only code in this package builds ads; optString gives an empty string
     * for a missing field.
     */
    WelviToNative(JSONObject json) {
        title = json.optString("title");
        description = json.optString("description");
        imageUrl = json.optString("image_url");
        clickUrl = json.optString("click_url");
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
