/*
 * Checks WelviTo's interstitial path from initialization to close by comparing the listener events
 * that WelviToTestBase records. Each test starts the SDK with an ad-type mask and waits until one
 * type is available. It then shows or hides an ad and runs the main looper's clock forward,
 * because VunglePub posts its start event at once and its end event a second later. The tests
 * cover a rewarded show against a plain video show, an untyped show, hiding, forwarding of
 * lifecycle calls (read back from VunglePub's log lines) and test mode.
 */
package co.welvito.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class WelviToInterstitialTest extends WelviToTestBase {

    /**
     * Clearing events after availability drops the load callbacks, so each expected list starts
     * with what showing produces.
     */
    private void startWithAvailable(int adTypeMask, String adType) throws Exception {
        WelviTo.initializeSDK(activity, KEY, adTypeMask);
        assertTrue(waitUntil(() -> WelviTo.isAvailableAd(adType)));
        events.clear();
    }

    /**
     * Two seconds of looper time covers VunglePub's start event, posted at once, and its end
     * event, posted one second later. A plain idle() would leave the end pending.
     */
    private static void playToTheEnd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aRewardedAdRewardsAndAVideoAdDoesNot() throws Exception {
        // Only reward is awaited here; the next check expects video to be available by then as
        // well.
        startWithAvailable(WelviTo.MASK_VIDEO | WelviTo.MASK_REWARDED, "reward");
        assertTrue(WelviTo.isAvailableAd("video"));

        WelviTo.showInterstitialAd("reward");
        playToTheEnd();
        // The rewarded show must give shown, reward and closed in that order, while the video show
        // below gives no reward event, although VunglePub reports the same successful view for
        // both.
        assertEquals(Arrays.asList("shown reward", "reward reward", "closed reward"), events);

        events.clear();
        WelviTo.showInterstitialAd("video");
        playToTheEnd();
        assertEquals(Arrays.asList("shown video", "closed video"), events);
    }

    @Test
    public void theHighestAvailableWeightChoosesAndAnUnavailableTypeFailsToShow() throws Exception {
        // The stand-in's image weighs more than video, but Vungle registers no image placement.
        startWithAvailable(WelviTo.MASK_IMAGE | WelviTo.MASK_VIDEO, "video");

        // A show without a type must land on video, even though image was also asked for in the
        // mask.
        WelviTo.showInterstitialAd();
        playToTheEnd();
        assertEquals(Arrays.asList("shown video", "closed video"), events);

        events.clear();
        WelviTo.showInterstitialAd("image");
        playToTheEnd();
        // An image show gives only a show-failed event, with no shown or closed.
        assertEquals(Collections.singletonList("show failed image"), events);
    }

    @Test
    public void hideInterstitialClosesTheShowingAdOnce() throws Exception {
        startWithAvailable(WelviTo.MASK_VIDEO, "video");
        WelviTo.showInterstitialAd("video");
        // idle() runs only the tasks due now, so the ad has started but its one-second end is
        // still pending when hideInterstitial is called.
        shadowOf(Looper.getMainLooper()).idle();

        WelviTo.hideInterstitial();
        playToTheEnd();
        // Closed must appear once, although both the hide and VunglePub's later end event could
        // report it.
        assertEquals(Arrays.asList("shown video", "closed video"), events);
    }

    @Test
    public void lifecycleCallsReachVungle() throws Exception {
        startWithAvailable(WelviTo.MASK_VIDEO, "video");
        WelviTo.onPause(activity);
        WelviTo.onResume(activity);
        WelviTo.onDestroy(activity);

        // VunglePub logs each lifecycle call under its tag, so the joined messages show that
        // pause, resume and destroy were forwarded in that order, with destroy arriving as
        // clearEventListeners.
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VunglePub")) {
            calls.append(item.msg).append(';');
        }
        assertEquals("onPause;onResume;clearEventListeners;", calls.toString());
    }

    @Test
    public void testModeShowsATestDialogInsteadOfAnAd() throws Exception {
        startWithAvailable(WelviTo.MASK_VIDEO, "video");
        WelviTo.setTestMode(true);
        WelviTo.showInterstitialAd("video");
        playToTheEnd();

        // In test mode the latest alert dialog is the only trace. Its title names the ad type, and
        // the empty events list shows that no listener callback fired.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("WelviTo test video ad", dialog.getTitle().toString());
        assertEquals("mediation: true, moderated: true", dialog.getMessage().toString());
        assertTrue(events.isEmpty());
    }
}
