/*
 * Builds the SDK service URLs and starts the credentials request. baseUrlBuilder produces scheme,
 * host, a path of sdk, the API version and the request type, plus platform, bundle and one format
 * parameter per selected ad type. formActualCredentialsUrl adds device, SDK version, plugin and
 * first-open parameters. getCredentials splits the API key and hands that URL to a JsonLoader task
 * run in the background. The STAGING_MODE constant chooses between the staging and production
 * scheme and host in every method that builds or reports them.
 */
package co.welvito.requests;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import co.welvito.common.WelviToContext;
import co.welvito.common.Utilities;
import co.welvito.init.WelviTo;
import co.welvito.logger.AdsATALog;

import java.util.Date;
import java.util.Scanner;

import org.json.JSONObject;

public class RequestManager {
    public static final String REQUEST_TYPE_CREDEDENTIALS = "credentials";
    public static final String REQUEST_TYPE_INHOUSE = "inhouse";

    /**
     * Compile-time switch; with false, every URL uses the production scheme and host.
     */
    static final boolean STAGING_MODE = false;

    static final String PROD_SCHEME = "https";
    static final String PROD_HOST = "api.prod.example";

    static final String STAGING_SCHEME = "http";
    static final String STAGING_HOST = "api.staging.example";

    static final String API_VER = "v4";

    /**
     * Returns only scheme and host with no path, unlike baseUrlBuilder.
     */
    public static String getBaseUrl() {
        String scheme = STAGING_MODE ? STAGING_SCHEME : PROD_SCHEME;
        String host = STAGING_MODE ? STAGING_HOST : PROD_HOST;

        final Uri.Builder builder = new Uri.Builder();

        builder.scheme(scheme)
                .authority(host);

        return builder.build().toString();
    }

    public static String getScheme() {
        return STAGING_MODE ? STAGING_SCHEME : PROD_SCHEME;
    }

    public static String getHost() {
        return STAGING_MODE ? STAGING_HOST : PROD_HOST;
    }

    public static String getVersion() {
        return API_VER;
    }

    /**
     * Base SDK service URL builder
     */
    public static Uri.Builder baseUrlBuilder(Context context, String requestType, int adTypeMask) {
        String scheme = STAGING_MODE ? STAGING_SCHEME : PROD_SCHEME;
        String host = STAGING_MODE ? STAGING_HOST : PROD_HOST;
        String bundle = context.getApplicationContext().getPackageName();

        final Uri.Builder builder = new Uri.Builder();

        builder.scheme(scheme)
                .authority(host)
                .appendPath("sdk")
                .appendPath(API_VER);

        // The resulting path is /sdk/v4/<requestType>; the caller passes credentials or inhouse.
        builder.appendPath(requestType);

        builder.appendQueryParameter("platform", "android")
                .appendQueryParameter("bundle", bundle);

        // Each set mask bit appends its own format parameter, so the key may repeat. A mask with
        // both the image and video bits yields format=image&format=video, and a mask of 0 adds
        // none.
        if ((adTypeMask & WelviTo.MASK_IMAGE) == WelviTo.MASK_IMAGE)
            builder.appendQueryParameter("format", "image");

        if ((adTypeMask & WelviTo.MASK_VIDEO) == WelviTo.MASK_VIDEO)
            builder.appendQueryParameter("format", "video");

        if ((adTypeMask & WelviTo.MASK_INTERSTITIAL) == WelviTo.MASK_INTERSTITIAL)
            builder.appendQueryParameter("format", "interstitial");

        if ((adTypeMask & WelviTo.MASK_REWARDED) == WelviTo.MASK_REWARDED)
            builder.appendQueryParameter("format", "reward");

        if ((adTypeMask & WelviTo.MASK_BANNER) == WelviTo.MASK_BANNER)
            builder.appendQueryParameter("format", "banner");

        if ((adTypeMask & WelviTo.MASK_NATIVE) == WelviTo.MASK_NATIVE)
            builder.appendQueryParameter("format", "native");

        return builder;
    }


    /**
     * Constructs URL string from given mask and type
     *
     * @param context     - application context
     * @param adTypeMask  - mask of desired RTB ad types (image, video, etc.)
     * @param requestType - type of request (credentials/inhouse)
     * @return - actual URL string
     */
    public static String formActualCredentialsUrl(Context context, int adTypeMask,
                                                  String requestType) {

        Uri.Builder builder;

        // Any request type other than inhouse, including unknown strings, builds a credentials
        // URL; a null type throws NullPointerException from the string switch.
        switch (requestType) {
            case REQUEST_TYPE_INHOUSE:
                builder = baseUrlBuilder(context, REQUEST_TYPE_INHOUSE, adTypeMask);
                break;
            default:
                builder = baseUrlBuilder(context, REQUEST_TYPE_CREDEDENTIALS, adTypeMask);
                break;
        }

        String sdkPlugin = "android";

        try {
            // Optional manifest meta-data "welvito.sdk.plugin" overrides the plugin name. If the app
            // has no meta-data, the bundle is null, and that exception is caught, leaving
            // "android".
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String plugin = bundle.getString("welvito.sdk.plugin");
            if (plugin != null) {
                sdkPlugin = plugin;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Device version, type and network are sent only with inhouse requests; network reports
        // wifi when Utilities.isConnectedWifi is true and cellular otherwise.
        switch (requestType) {
            case REQUEST_TYPE_INHOUSE:
                builder.appendQueryParameter("device_version", Build.VERSION.RELEASE)
                        .appendQueryParameter("device_type", "android")
                        .appendQueryParameter("device_network",
                                Utilities.isConnectedWifi(context) ? "wifi" : "cellular");
                break;
        }

        // These parameters follow any device parameters, so for inhouse requests the query ends
        // with device_version, device_type, device_network, version, plugin and open_date.
        builder.appendQueryParameter("version", WelviTo.VERSION)
                .appendQueryParameter("plugin", sdkPlugin);

        String openDate = Utilities.getOpenDate(context);
        // The first request stores the open time as Unix seconds so that later requests send the
        // same value. For example, 1797120289123 ms becomes "1797120289".
        if (openDate == null || openDate.length() == 0) {
            openDate = String.valueOf(new Date().getTime() / 1000L);
            Utilities.saveOpenDate(context, openDate);
        }

        builder.appendQueryParameter("open_date", openDate);

        return builder.build().toString();
    }

    /**
     * Always returns null; the callback is handed to JsonLoader along with the URL and the split
     * credentials. Without a network connection it only logs, and the callback is not called.
     */
    public static JSONObject getCredentials(WelviToContext aContext, String apiKey, int adTypeMask,
                                            ServerRequestCallback callback) {
        Context context = aContext.getContext();
        try {
            // Key format is "userId:password"
            Scanner scan = new Scanner(apiKey);
            scan.useDelimiter(":");

            // A key without a colon makes the second next() throw NoSuchElementException, which
            // the catch turns into callback.onFailure; a null key fails the same way in the
            // Scanner constructor, and text after a second colon is ignored.
            String userId = scan.next();
            String userPassword = scan.next();
            scan.close();


            if (Utilities.isNetworkConnected(context)) {

                JsonLoader jsonLoader = new JsonLoader(aContext, callback,
                        formActualCredentialsUrl(context, adTypeMask, REQUEST_TYPE_CREDEDENTIALS),
                        userId, userPassword);
                // From Honeycomb on, execute() runs tasks one at a time, so the thread pool
                // executor is used to let this request run in parallel with other tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    jsonLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new String[]{});
                } else {
                    jsonLoader.execute(new String[]{});
                }
            } else {
                AdsATALog.i("WARNING: No Internet Connection! WelviToSDK do not initialized.");
            }
        } catch (Exception e) {
            // Any failure in key parsing, URL building or task start is reported through
            // callback.onFailure, so callback must be non-null.
            e.printStackTrace();
            callback.onFailure(e.toString());
        }
        return null;
    }
}
