/*
 * Covers native ads and banners after initializeSDK. Native loading goes through the in-house
 * endpoint, which the server answers from its ads list. The listener from recorder turns each
 * loaded ad into a "title: description" event. Banner availability is checked both with its mask
 * alone and after its network is disabled before initialization.
 */
package co.welvito.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.welvito.adbanner.WelviToBanner;
import co.welvito.nativeads.WelviToNative;

import java.util.List;

import org.junit.Test;

public class WelviToNativeAndBannerTest extends WelviToTestBase {

    /**
     * Every failure becomes the same fixed event, so a test can tell only that a load failed, not
     * why.
     */
    private WelviToNative.AdLoadListener recorder() {
        return new WelviToNative.AdLoadListener() {
            @Override
            public void onAdsLoaded(List<WelviToNative> ads) {
                for (WelviToNative ad : ads) {
                    events.add(ad.getTitle() + ": " + ad.getDescription());
                }
            }

            @Override
            public void onAdLoadFailed(String error) {
                events.add("native failed");
            }
        };
    }

    @Test
    public void nativeAdsLoadFromTheInHouseEndpointOnceEnabled() throws Exception {
        // The listener is set before initialization so the test can check that it fires once while
        // the SDK starts.
        WelviTo.setNativeAdsAvailabilityListener(() -> events.add("native available"));
        WelviTo.initializeSDK(activity, KEY, WelviTo.MASK_NATIVE);
        assertTrue(waitUntil(() -> WelviTo.isAvailableAd("native")));
        assertEquals(List.of("native available"), events);

        events.clear();
        // Asks for two ads. The expected two events, in this order, come from the server's ads
        // data.
        WelviTo.loadNativeAd(activity, 2, false, true, recorder());
        assertTrue(waitUntil(() -> !events.isEmpty()));
        assertEquals(List.of("Tiny Tanks: Roll out with your squad.", "Word Garden: Grow a word a day."), events);
    }

    @Test
    public void nativeAdsFailWhenTheMaskLeavesThemOut() throws Exception {
        WelviTo.initializeSDK(activity, KEY, WelviTo.MASK_VIDEO);
        assertTrue(waitUntil(() -> WelviTo.isAvailableAd("video")));
        events.clear();

        // Without MASK_NATIVE the failure arrives synchronously, so events is checked with no
        // wait.
        WelviTo.loadNativeAd(activity, recorder());
        assertEquals(List.of("native failed"), events);
        assertFalse(WelviTo.isAvailableAd("native"));
    }

    @Test
    public void aBannerIsAvailableUnlessItsNetworkIsDisabled() throws Exception {
        // A banner view is created before each initialization.
        new WelviToBanner(activity);
        WelviTo.initializeSDK(activity, KEY, WelviTo.MASK_BANNER);
        assertTrue(waitUntil(() -> WelviTo.isAvailableAd("banner")));

        // startApp resets the singletons and the listener, so the second half runs as a fresh app.
        // disableAdNetwork is called before initializeSDK so that it applies to that start.
        startApp();
        WelviTo.disableAdNetwork(WelviTo.MASK_BANNER, "inhouse");
        new WelviToBanner(activity);
        WelviTo.initializeSDK(activity, KEY, WelviTo.MASK_BANNER | WelviTo.MASK_NATIVE);
        // Native becoming available shows that the answer has been applied, so the banner's
        // absence is checked after the answer rather than before it could arrive.
        assertTrue(waitUntil(() -> WelviTo.isAvailableAd("native")));
        assertFalse(WelviTo.isAvailableAd("banner"));
    }
}
