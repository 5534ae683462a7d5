package co.welvito.interstitialads.rewarded;

import org.json.JSONObject;

/**
 * The reward currency from the credentials answer: what a completed rewarded ad gives.
 */
public class RewardedAdValues {
    private final String currencyName;
    private final int amount;

    public RewardedAdValues(JSONObject currency) {
        // A missing "name" gives "" and a missing "amount" gives 0.
        currencyName = currency.optString("name");
        amount = currency.optInt("amount");
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public int getAmount() {
        return amount;
    }
}
