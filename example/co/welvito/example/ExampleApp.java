/*
 * Starts AdServer, builds ExampleActivity and drives the SDK through one session: initialize for
 * video, rewarded and native ads, wait for a video ad, show it, print the reward currency, then
 * load three native ads and wait for their answer. Each ExampleActivity callback only prints, so
 * the printed lines are the output. Each wait turns the main looper by hand, because server
 * answers reach the app through it.
 */
package co.welvito.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import adserver.AdServer;
import co.welvito.init.WelviTo;
import co.welvito.interstitialads.InterstitialListener;
import co.welvito.interstitialads.rewarded.RewardedAdValues;
import co.welvito.nativeads.WelviToNative;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An app that shows ads through WelviTo, run under Robolectric against the ad server stand-in by
 * README's second command. It is not a test: the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    /**
     * Shared between the native listener, which sets it on success or on failure, and the second
     * polling loop in run, which stops once it is true.
     */
    private static boolean nativeAdsAnswered = false;

    public static class ExampleActivity extends Activity implements InterstitialListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            WelviTo.setLogging(true);
            WelviTo.setInterstitialListener(this);
            // The three masks are joined with bitwise OR into one value, so a single call covers
            // video, rewarded and native ads.
            WelviTo.initializeSDK(this, "demo-app:demo-secret",
                    WelviTo.MASK_VIDEO | WelviTo.MASK_REWARDED | WelviTo.MASK_NATIVE);
        }

        @Override
        protected void onResume() {
            super.onResume();
            WelviTo.onResume(this);
        }

        @Override
        protected void onPause() {
            WelviTo.onPause(this);
            super.onPause();
        }

        public void onInterstitialLoaded(String adType) {
            System.out.println("loaded: " + adType);
        }

        public void onInterstitialLoadFailed(String adType, String error) {
            System.out.println("failed to load: " + adType + ", " + error);
        }

        public void onInterstitialShown(String adType) {
            System.out.println("shown: " + adType);
        }

        public void onInterstitialShowFailed(String adType) {
            System.out.println("failed to show: " + adType);
        }

        public void onInterstitialClicked(String adType) {
            System.out.println("clicked: " + adType);
        }

        public void onInterstitialClosed(String adType) {
            System.out.println("closed: " + adType);
        }

        public void onRewardCompleted(String adType) {
            System.out.println("reward completed: " + adType);
        }
    }

    // The app's main thread goes on while answers come from the network.
    private static void runMainLooper() throws InterruptedException {
        // Runs the tasks queued on Robolectric's main looper, such as callbacks posted from
        // background requests; the sleep then gives background work time before the next pass.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    @Test
    public void run() throws Exception {
        AdServer.start();
        // setup() takes the activity through create, start and resume, so initialization has begun
        // and onResume has reached WelviTo before polling starts.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // At most 250 passes with a 20 ms sleep each, so the wait is bounded near five seconds
        // plus looper time; it ends early once a video ad is available.
        for (int i = 0; i < 250 && !WelviTo.isAvailableAd("video"); i++) {
            runMainLooper();
        }
        System.out.println("video available: " + WelviTo.isAvailableAd("video"));
        WelviTo.showInterstitialAd("video");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        RewardedAdValues currency = WelviTo.getRewardedAdValues();
        System.out.println("reward currency: " + currency.getAmount() + " " + currency.getCurrencyName());

        WelviTo.loadNativeAd(activity, 3, false, true, new WelviToNative.AdLoadListener() {
            @Override
            public void onAdsLoaded(List<WelviToNative> ads) {
                for (WelviToNative ad : ads) {
                    System.out.println("native ad: " + ad.getTitle() + " - " + ad.getDescription()
                            + " " + ad.getImageUrl() + " -> " + ad.getClickUrl());
                }
                nativeAdsAnswered = true;
            }

            @Override
            public void onAdLoadFailed(String error) {
                System.out.println("native ads failed: " + error);
                nativeAdsAnswered = true;
            }
        });
        for (int i = 0; i < 250 && !nativeAdsAnswered; i++) {
            runMainLooper();
        }
    }
}
