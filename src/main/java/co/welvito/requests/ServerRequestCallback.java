package co.welvito.requests;

import org.json.JSONObject;

/**
 * Receives the answer of a JsonLoader request on the UI thread.
 */
public interface ServerRequestCallback {
    void onSuccess(JSONObject json);

    void onFailure(String message);
}
