/*
 * Checks what initializeSDK does with the key, the mask and the server's answer. It covers which
 * ad types become available, the rewarded currency, what the credentials request carries, and how
 * a bad key and a disabled network are handled. A last test drives AdsATALog through WelviTo's
 * logging switch and the log-level gate.
 */
package co.welvito.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Log;

import adserver.AdServer;
import co.welvito.logger.AdsATALog;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class WelviToStartTest extends WelviToTestBase {

    @Test
    public void initializeSDKConfiguresTheAdTypesAndCurrencyOfTheAnswer() throws Exception {
        // isSDKInitialized must be true as soon as initializeSDK returns, before any answer
        // arrives, so availability is awaited separately.
        assertFalse(WelviTo.isSDKInitialized());
        WelviTo.initializeSDK(activity, KEY, WelviTo.MASK_VIDEO | WelviTo.MASK_REWARDED);
        assertTrue(WelviTo.isSDKInitialized());

        assertTrue(waitUntil(() -> WelviTo.isAvailableAd("video") && WelviTo.isAvailableAd("reward")));
        assertTrue(events.containsAll(Arrays.asList("loaded video", "loaded reward")));
        assertFalse(WelviTo.isAvailableAd("image"));
        // The expected "coins" and 25 come from the credentials data the server answers with.
        assertEquals("coins", WelviTo.getRewardedAdValues().getCurrencyName());
        assertEquals(25, WelviTo.getRewardedAdValues().getAmount());
    }

    @Test
    public void aWrongOrMalformedKeyConfiguresNothing() throws Exception {
        // A key with no colon part must send no request at all: after half a second lastQuery is
        // still null.
        WelviTo.initializeSDK(activity, "demo-app", WelviTo.MASK_VIDEO);
        settle();
        assertNull(AdServer.lastQuery);

        // This key's request does reach the server. Once its answer has had time to apply, the
        // test expects no ad type and no rewarded values.
        WelviTo.initializeSDK(activity, "demo-app:wrong", WelviTo.MASK_VIDEO | WelviTo.MASK_REWARDED);
        awaitRequest();
        assertFalse(WelviTo.isAvailableAd("video"));
        assertFalse(WelviTo.isAvailableAd("reward"));
        assertNull(WelviTo.getRewardedAdValues());
    }

    @Test
    public void aDisabledNetworkIsLeftOutOfItsAdTypesOnly() throws Exception {
        // Vungle is disabled only under the video mask, so reward still loads while video never
        // does.
        WelviTo.disableAdNetwork(WelviTo.MASK_VIDEO, "vungle");
        WelviTo.initializeSDK(activity, KEY, WelviTo.MASK_VIDEO | WelviTo.MASK_REWARDED);

        assertTrue(waitUntil(() -> WelviTo.isAvailableAd("reward")));
        assertFalse(WelviTo.isAvailableAd("video"));
    }

    @Test
    public void theCredentialsRequestCarriesFormatsOpenDateAndTargeting() throws Exception {
        WelviTo.setTargetingParam("age", "30");
        // open_date is in whole seconds, so the bounds are taken in seconds on both sides of the
        // call. This lets a value at either edge match.
        long before = System.currentTimeMillis() / 1000;
        WelviTo.initializeSDK(activity, KEY, WelviTo.MASK_VIDEO | WelviTo.MASK_REWARDED | WelviTo.MASK_NATIVE);
        awaitRequest();
        long after = System.currentTimeMillis() / 1000;

        // The raw query gets a base only so that Uri can parse it and return the repeated format
        // parameters in order.
        Uri request = Uri.parse("https://api.prod.example/?" + AdServer.lastQuery);
        // Each type in the mask becomes its own format parameter, in the order video, reward,
        // native.
        assertEquals(Arrays.asList("video", "reward", "native"), request.getQueryParameters("format"));
        assertEquals("30", request.getQueryParameter("age"));
        long openDate = Long.parseLong(request.getQueryParameter("open_date"));
        assertTrue(openDate + " not in " + before + ".." + after, openDate >= before && openDate <= after);
    }

    @Test
    public void loggingFollowsSetLoggingAndTheLevelGate() {
        WelviTo.setLogging(true);
        assertTrue(WelviTo.isLoggingEnabled());
        // At INFO this debug line is dropped. After raising the level to WARN, info is dropped and
        // error is kept, and turning logging off drops even errors. So only "info" and "error"
        // reach the tag.
        AdsATALog.d("debug below INFO");
        AdsATALog.i("info");
        AdsATALog.setLogLevel(Log.WARN);
        AdsATALog.i("info below WARN");
        AdsATALog.e("error");
        WelviTo.setLogging(false);
        AdsATALog.e("error while off");

        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WelviTo-1.2.6")) {
            logged.append(item.msg).append(';');
        }
        assertEquals("info;error;", logged.toString());
    }
}
