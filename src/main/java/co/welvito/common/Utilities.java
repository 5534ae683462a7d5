/*
 * Small static helpers: network checks through ConnectivityManager, one string kept in the app's
 * private preferences, and a flag that records whether the app forwarded onResume, so that a later
 * check can log a warning.
 */
package co.welvito.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import co.welvito.logger.AdsATALog;

public final class Utilities {
    private static final String PREFERENCES = "welvito";
    private static final String OPEN_DATE = "open_date";

    // Set once the app forwards its activity's onResume to WelviTo.
    private static boolean lifeCycleForwarded = false;

    private Utilities() {
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // getActiveNetworkInfo returns null when there is no active network, which makes both
        // checks false.
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static String getOpenDate(Context context) {
        // Returns null until saveOpenDate has stored a value.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(OPEN_DATE, null);
    }

    public static void saveOpenDate(Context context, String openDate) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(OPEN_DATE, openDate).apply();
    }

    public static void onResume() {
        lifeCycleForwarded = true;
    }

    /**
     * Only logs; nothing here resets the flag, so once any onResume was forwarded the warning
     * never shows again.
     */
    public static void checkActivityLifeCycleSync() {
        if (!lifeCycleForwarded) {
            AdsATALog.w("WARNING: WelviTo.onResume was never called. Forward your activity's "
                    + "onResume, onPause and onDestroy to WelviTo.");
        }
    }
}
