package co.welvito.interstitialads;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The plain ads that test mode shows instead of a network's: a dialog that names the ad type and
 * the SDK's mediation and moderation flags.
 */
public final class InterstitialAdTest {

    private InterstitialAdTest() {
    }

    /**
     * These only show a dialog whose OK button closes it. Nothing reaches the ad managers or the
     * InterstitialListener.
     */
    public static void displayTestImage(Activity activity, boolean isMediation, boolean isModerated) {
        display(activity, "image", isMediation, isModerated);
    }

    public static void displayTestVideo(Activity activity, boolean isMediation, boolean isModerated) {
        display(activity, "video", isMediation, isModerated);
    }

    public static void displayTestRewarded(Activity activity, boolean isMediation, boolean isModerated) {
        display(activity, "reward", isMediation, isModerated);
    }

    /**
     * AlertDialog needs a live activity to attach its window to, and must be shown from the UI
     * thread.
     */
    private static void display(Activity activity, String adType, boolean isMediation, boolean isModerated) {
        new AlertDialog.Builder(activity)
                .setTitle("WelviTo test " + adType + " ad")
                .setMessage("mediation: " + isMediation + ", moderated: " + isModerated)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
