package co.welvito.common;

import org.json.JSONObject;

/**
 * One network's settings for one ad type, as the credentials answer sends them.
 */
public class AdProviderDTO {
    private final String appId;
    private final String appKey;
    private final int weight;

    /**
     * A missing key gives "" for appId and appKey and 0 for weight, so a network without a weight
     * ranks with weight 0.
     */
    public AdProviderDTO(JSONObject json) {
        appId = json.optString("app_id");
        appKey = json.optString("app_key");
        weight = json.optInt("weight");
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    // Managers show the available provider with the highest weight first.
    public int getWeight() {
        return weight;
    }
}
