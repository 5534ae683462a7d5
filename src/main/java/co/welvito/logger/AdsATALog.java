/*
 * Static logging gate over android.util.Log that writes every message under one tag and drops it
 * unless logging is enabled and the message's level is at or above lowestLevel.
 */
package co.welvito.logger;

import android.util.Log;

public final class AdsATALog {
    private static String TAG = "WelviTo-1.2.6";
    public static boolean logEnabled = false;
    /**
     * With the default threshold of INFO, debug and verbose messages are dropped until the level
     * is lowered.
     */
    public static int lowestLevel = Log.INFO;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogLevel(int logLevel) {
        // A level of 0 turns logging off. Any other value enables logging and sets the threshold;
        // for example, Log.WARN keeps w and e and drops v, d and i.
        logEnabled = logLevel != 0;
        lowestLevel = logLevel;
    }

    /**
     * Splits text into 1000-character pieces, each sent through v: 2500 characters become pieces
     * of 1000, 1000 and 500. Empty text logs nothing.
     */
    public static void logLongText(String msg) {
        if (logEnabled && lowestLevel >= Log.VERBOSE) {
            String sub = msg;
            while (sub.length() > 0) {
                if (sub.length() > 1000) {
                    String log = sub.substring(0, 1000);
                    sub = sub.substring(1000, sub.length());
                    v(log);
                } else {
                    v(sub);
                    sub = "";
                }
            }
        }
    }

    public static void d(String msg) {
        d(msg, null);
    }

    public static void e(String msg) {
        e(msg, null);
    }

    public static void i(String msg) {
        i(msg, null);
    }

    public static void w(String msg) {
        w(msg, null);
    }

    public static void v(String msg) {
        v(msg, null);
    }

    public static void d(String msg, Throwable tr) {
        if (logEnabled && lowestLevel <= Log.DEBUG) Log.d(TAG, msg, tr);
    }

    public static void e(String msg, Throwable tr) {
        if (logEnabled && lowestLevel <= Log.ERROR)  Log.e(TAG, msg, tr);
    }

    public static void i(String msg, Throwable tr) {
        if (logEnabled && lowestLevel <= Log.INFO)  Log.i(TAG, msg, tr);
    }

    public static void w(String msg, Throwable tr) {
        if (logEnabled && lowestLevel <= Log.WARN)  Log.w(TAG, msg, tr);
    }

    public static void v(String msg, Throwable tr) {
        if (logEnabled && lowestLevel <= Log.VERBOSE)  Log.v(TAG, msg, tr);
    }
}
