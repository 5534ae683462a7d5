/*
 * One request per instance: doInBackground builds the URL with the targeting params, sends it with
 * Basic auth and parses the body, keeping an error text on any failure. onPostExecute then runs on
 * the UI thread and passes either the object to onSuccess or the logged error to onFailure.
 */
package co.welvito.requests;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import co.welvito.common.WelviToContext;
import co.welvito.logger.AdsATALog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GETs a URL of the ad server with HTTP Basic auth and the targeting params, and hands the JSON
 * answer to the callback on the UI thread.
 */
public class JsonLoader extends AsyncTask<String, Void, JSONObject> {
    private final WelviToContext welvitoContext;
    private final ServerRequestCallback callback;
    private final String url;
    private final String userId;
    private final String password;
    private String error;

    public JsonLoader(WelviToContext welvitoContext, ServerRequestCallback callback, String url,
                      String userId, String password) {
        this.welvitoContext = welvitoContext;
        this.callback = callback;
        this.url = url;
        this.userId = userId;
        this.password = password;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // appendQueryParameter encodes each key and value; the params are read from the shared
        // context when the request runs.
        for (Map.Entry<String, String> param : welvitoContext.getTargetingParams().entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        try {
            HttpURLConnection connection =
                    (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            byte[] credentials = (userId + ":" + password).getBytes(StandardCharsets.UTF_8);
            // NO_WRAP keeps the Base64 text on one line, as a header value needs.
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP));
            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (code != HttpURLConnection.HTTP_OK) {
                error = "HTTP " + code + " from " + url;
                return null;
            }
            // The delimiter \A matches only at the start of input, so the whole body comes back as
            // one token; an empty body becomes an empty string, which JSONObject rejects.
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return new JSONObject(scanner.hasNext() ? scanner.next() : "");
        } catch (IOException | JSONException e) {
            error = e + " from " + url;
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        if (json == null) {
            AdsATALog.e("WelviToSDK: request failed: " + error);
            // error was set in doInBackground; AsyncTask makes that write visible here.
            callback.onFailure(error);
        } else {
            callback.onSuccess(json);
        }
    }
}
