package co.welvito.init;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import adserver.AdServer;
import co.welvito.interstitialads.InterstitialListener;
import co.welvito.logger.AdsATALog;
import com.vungle.publisher.VunglePub;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts each test as an app starts: a fresh process state, an activity, and the ad server
 * stand-in. The app's listener writes what it hears into events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WelviToTestBase {
    static final String KEY = "demo-app:demo-secret";

    Activity activity;
    final List<String> events = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        // start() returns at once after its first call, so all tests share one server; clearing
        // lastQuery keeps a request from an earlier test from counting.
        AdServer.start();
        AdServer.lastQuery = null;
        // Singletons outlive a test in Robolectric's class loader; a new app process has none.
        clear(WelviTo.class, "welvitoInstance");
        clear(VunglePub.class, "instance");
        // These static settings outlive a test just as the singletons do, so each is set back to
        // its start value.
        WelviTo.setTestMode(false);
        AdsATALog.setLogLevel(Log.INFO);
        WelviTo.setLogging(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any initializeSDK, so that load events are recorded as well.
        WelviTo.setInterstitialListener(new InterstitialListener() {
            public void onInterstitialLoaded(String adType) {
                events.add("loaded " + adType);
            }

            public void onInterstitialLoadFailed(String adType, String error) {
                events.add("load failed " + adType);
            }

            public void onInterstitialShown(String adType) {
                events.add("shown " + adType);
            }

            public void onInterstitialShowFailed(String adType) {
                events.add("show failed " + adType);
            }

            public void onInterstitialClicked(String adType) {
                events.add("clicked " + adType);
            }

            public void onInterstitialClosed(String adType) {
                events.add("closed " + adType);
            }

            public void onRewardCompleted(String adType) {
                events.add("reward " + adType);
            }
        });
    }

    /**
     * Works only for static fields, since the value is set with a null receiver.
     */
    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until condition holds, for 10 s at most; returns whether it held. */
    static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds with a 10 ms sleep each, about 10 s. The sleep gives the HTTP
        // threads time to answer.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks the condition once more, so a condition that holds after the last round still
        // counts.
        return condition.getAsBoolean();
    }

    /** Runs the main looper for half a second, for what must not happen. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        // The condition is a clock, so the looper keeps running for the whole half second, not
        // just once.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Waits until a request reached the server, then for its answer to apply. */
    static void awaitRequest() throws InterruptedException {
        // If no request arrives within 10 s, settle() still runs and the test's own asserts
        // decide.
        waitUntil(() -> AdServer.lastQuery != null);
        settle();
    }
}
