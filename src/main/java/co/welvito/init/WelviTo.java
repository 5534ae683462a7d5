/*
 * Static facade over one lazily created WelviTo instance that owns a WelviToContext and an
 * AdTypeInitializer; every public static call goes through getInstance() to the context's ad
 * managers (general interstitial, image, video, rewarded, native) or to WelviToBanner.
 * initializeSDK stores the key and activity on the UI thread, runs the type initializer and then
 * resumes providers. Show and availability calls pick a manager from the ad type string and from
 * which managers report themselves initialized, and run that work on the context activity's UI
 * thread. The lifecycle calls forward PAUSE, RESUME and DESTROY to each initialized
 * interstitial-style manager, with a shared resumed flag so RESUME is not sent twice in a row. The
 * show paths read the activity stored in the context, so initializeSDK or onResume has to run
 * before them.
 */
package co.welvito.init;

import android.app.Activity;
import android.content.Context;

import co.welvito.adbanner.WelviToBanner;
import co.welvito.common.WelviToContext;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.common.Utilities;
import co.welvito.interstitialads.InterstitialAdTest;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialListener;
import co.welvito.interstitialads.rewarded.RewardedAdValues;
import co.welvito.logger.AdsATALog;
import co.welvito.nativeads.WelviToNative;
import co.welvito.nativeads.OnNativeAdsAvailabilityListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class WelviTo implements AdType {

    public static final String VERSION = "1.2.6";

    // The masks are distinct powers of two, so they can be combined with | and each one tested
    // with &; for example MASK_IMAGE | MASK_REWARDED is 9, and disableAdNetwork then sees the bits
    // for 1 and 8 set.
    public static final int MASK_IMAGE = 1;
    public static final int MASK_VIDEO = 2;
    public static final int MASK_INTERSTITIAL = 4;
    public static final int MASK_REWARDED = 8;
    public static final int MASK_NATIVE = 16;
    public static final int MASK_BANNER = 32;

    // Instance
    private static volatile WelviTo welvitoInstance;
    // Process-wide flag read by both showInterstitialAd overloads: when it is set they show
    // built-in test ads instead of asking any manager.
    private static Boolean isTestModeEnabled = false;

    // SDK Initializer
    private AdTypeInitializer adTypeInitializer;
    // Set by onResume and cleared by onPause and onDestroy; it lets onResume skip a second RESUME,
    // including the one that initializeSDK itself triggers.
    private boolean resumed = false;
    private WelviToContext welvitoContext;

    /**
     * Returns the WelviToContext to instantiate the WelviToBanner widget
     *
     * @param welvitoBanner that needs to work with an WelviTo context
     * @return the WelviToContext of the shared WelviTo instance
     */
    public static WelviToContext getWelviToContextForBanner(WelviToBanner welvitoBanner) {
        // The banner itself is only checked for null. The context returned is the one shared by
        // the single WelviTo instance.
        if (welvitoBanner == null) {
            // A null banner is rejected before the shared instance is created or touched.
            throw new IllegalArgumentException("welvitoBanner can't be null");
        }
        return WelviTo.getInstance().getWelviToContext();
    }

    // WelviTo instance
    private static WelviTo getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see only
        // a fully built instance, and the second check inside the lock stops two threads that both
        // saw null from each creating one.
        if (welvitoInstance == null) {
            synchronized (WelviTo.class) {
                if (welvitoInstance == null) {
                    welvitoInstance = new WelviTo();
                }
            }
        }
        return welvitoInstance;
    }

    // Constructor
    private WelviTo() {
        // The context is created before the initializer, and both are given this same instance.
        this.welvitoContext = new WelviToContext(this);
        this.adTypeInitializer = new AdTypeInitializer(this);
    }

    public WelviToContext getWelviToContext() {
        return welvitoContext;
    }

    /**
     * @param activity  which initializes WelviTo
     * @param sdkKey    the SDK key
     * @param adTypeMask used to select ad types via bitwise <code>|</code> operator
     */
    public static void initializeSDK(final Activity activity, final String sdkKey, final int adTypeMask) {

        // Android runs the task at once when called on the UI thread; from any other thread it is
        // queued, so isSDKInitialized can still be false just after this method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The key and activity are stored in the context before
                // adTypeInitializer.initializeSDK is called.
                WelviTo.getInstance().getWelviToContext().setSdkKey(sdkKey);          // SDK Key
                WelviTo.getInstance().getWelviToContext().setContext(activity);       // Context
                WelviTo.getInstance().adTypeInitializer.initializeSDK(activity, adTypeMask);
                // This sends RESUME to the providers straight after init even if the host does not
                // call onResume afterwards; if the host already did, the flag skips it.
                if (!getInstance().resumed) {
                    onResume(activity);
                }
            }
        });

    }


    public static void setTargetingParam(String key, String value) {
        WelviTo.getInstance().getWelviToContext().setTargetingParam(key, value);
    }

    public static void setLogging(boolean enable) {
        AdsATALog.logEnabled = enable;
    }

    // This is true once initializeSDK has set the key.
    public static boolean isSDKInitialized() {
        // The field is read directly instead of through getInstance(), so asking the question
        // never creates the instance.
        return welvitoInstance != null && welvitoInstance.getWelviToContext().getSdkKey() != null;
    }

    public static boolean isLoggingEnabled() {
        return AdsATALog.logEnabled;
    }


    /**
     * @param adTypeMask  can contain multiple ad types at a time this will disable ad
     *                    networks globally
     * @param networkName which needs to be disabled
     */
    public static void disableAdNetwork(final int adTypeMask, String... networkName) {
        // Each name is disabled once for each type bit set in the mask; for example a mask of 34
        // (video | banner) with names "a" and "b" makes four disableProvider calls. With no names
        // nothing happens.
        for (String name : networkName) {
            if ((adTypeMask & MASK_IMAGE) == MASK_IMAGE) {
                WelviTo.getInstance().getWelviToContext().disableProvider("image", name);
            }
            if ((adTypeMask & MASK_VIDEO) == MASK_VIDEO) {
                WelviTo.getInstance().getWelviToContext().disableProvider("video", name);
            }
            if ((adTypeMask & MASK_INTERSTITIAL) == MASK_INTERSTITIAL) {
                WelviTo.getInstance().getWelviToContext().disableProvider("interstitial", name);
            }
            if ((adTypeMask & MASK_REWARDED) == MASK_REWARDED) {
                WelviTo.getInstance().getWelviToContext().disableProvider("reward", name);
            }
            if ((adTypeMask & MASK_NATIVE) == MASK_NATIVE) {
                WelviTo.getInstance().getWelviToContext().disableProvider("native", name);
            }
            if ((adTypeMask & MASK_BANNER) == MASK_BANNER) {
                WelviTo.getInstance().getWelviToContext().disableProvider("banner", name);
            }
        }

    }

    /**
     * @param adType image | video | reward | interstitial
     */
    public static void showInterstitialAd(final String adType) {
        // Without a network connection the call does nothing and this code reports nothing back.
        if (Utilities.isNetworkConnected(getInstance().getWelviToContext().getContext())) {

            final WelviToContext welvitoContext = WelviTo.getInstance().getWelviToContext();

            welvitoContext.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In test mode only "image", "video" and "reward" display anything, since
                    // displayTestAd ignores other strings.
                    if (isTestModeEnabled()) {
                        //test
                        displayTestAd(getInstance().getWelviToContext().getActivity(), adType);
                    } else {
                        // "reward" always goes to the rewarded manager. "image" and "video" use
                        // their own managers only when those are initialized; otherwise, and for
                        // any other string such as "interstitial", the general manager receives
                        // the type string.
                        if (adType.equals("reward")) {
                            welvitoContext.getRewardedAdsManager().showInterstitial(adType);
                        } else {
                            if (adType.equals("image")
                                    && welvitoContext.getImageAdsManager().isInitialized()) {
                                welvitoContext.getImageAdsManager().showInterstitial(adType);
                            } else if (adType.equals("video")
                                    && welvitoContext.getVideoAdsManager().isInitialized()) {
                                welvitoContext.getVideoAdsManager().showInterstitial(adType);
                            } else {
                                welvitoContext.getInterstitialAdsManager().showInterstitial(adType);
                            }
                        }

                    }

                }
            });
        }


    }

    /**
     * shows interstitial with the ad type that is initialized
     */
    public static void showInterstitialAd() {
        Utilities.checkActivityLifeCycleSync();

        if (Utilities.isNetworkConnected(getInstance().getWelviToContext().getContext())) {

            final WelviToContext welvitoContext = WelviTo.getInstance().getWelviToContext();
            welvitoContext.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isTestModeEnabled()) {
                        //test
                        displayTestAd(getInstance().getWelviToContext().getActivity(), "image");
                    } else {

                        // An initialized general manager takes priority and is asked to show
                        // without a type.
                        if (welvitoContext.getInterstitialAdsManager().isInitialized()) {
                            welvitoContext.getInterstitialAdsManager().showInterstitial();
                        } else {
                            final InterstitialAdsManager imageAdsManager = welvitoContext.getImageAdsManager();
                            final InterstitialAdsManager videoAdsManager = welvitoContext.getVideoAdsManager();
                            // Both weights are read in every case but are compared only when both
                            // managers are initialized. Example: image 5 and video 3 gives image;
                            // 4 and 4 gives video, because the test is strictly greater.
                            final int imageCurrentHighestWeight = imageAdsManager.getHighestAvailableWeight();
                            final int videoCurrentHighestWeight = videoAdsManager.getHighestAvailableWeight();
                            final boolean isImageInitialized = imageAdsManager.isInitialized();
                            final boolean isVideoInitialized = videoAdsManager.isInitialized();

                            // Image is chosen when it alone is initialized, or when its highest
                            // available weight is higher than video's. Otherwise video is used when
                            // initialized, and the general manager is the last fallback.
                            if (isImageInitialized && (!isVideoInitialized || (imageCurrentHighestWeight > videoCurrentHighestWeight))) {
                                imageAdsManager.showInterstitial("image");
                            } else if (isVideoInitialized) {
                                videoAdsManager.showInterstitial("video");
                            } else {
                                welvitoContext.getInterstitialAdsManager().showInterstitial();
                            }
                        }
                    }

                }
            });
        }


    }

    //Native Ads

    public static void loadNativeAd(final Activity activity, final WelviToNative.AdLoadListener adLoadListener) {
        // The cast selects the Context overload; without it the call would resolve to this method
        // again.
        loadNativeAd((Context) activity, adLoadListener);
    }

    public static void loadNativeAd(final Context context, final WelviToNative.AdLoadListener adLoadListener) {
        // This shortcut asks for one ad, with random false and async true.
        getInstance().getWelviToContext().getNativeAdsManager().loadAd(context, 1, false, true, adLoadListener);
    }

    public static void loadNativeAd(final Context context, int count, boolean random, boolean async, final WelviToNative.AdLoadListener adLoadListener) {
        getInstance().getWelviToContext().getNativeAdsManager().loadAd(context, count, random, async, adLoadListener);
    }


    public static boolean isAvailableAd(final String adType) {
        final WelviToContext welvitoContext = WelviTo.getInstance().getWelviToContext();
        // The check runs as a FutureTask on the UI thread while the caller blocks on get(); when
        // called on the UI thread, runOnUiThread runs it inline, so get() already has the result.
        FutureTask<Boolean> futureResult = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (adType.equals("reward")) {
                    return welvitoContext.getRewardedAdsManager().isAvailable(adType);
                }
                // "interstitial" falls to video only when the general manager is not initialized
                // and video is, then to image under the same rule. Example: general and video not
                // initialized and image initialized gives the image manager. Unlike
                // showInterstitialAd(), video is checked before image here and no weights are
                // compared.
                if ((adType.equals("video")
                        || (adType.equals("interstitial") && !welvitoContext.getInterstitialAdsManager().isInitialized()))
                        && welvitoContext.getVideoAdsManager().isInitialized()) {
                    return welvitoContext.getVideoAdsManager().isAvailable(adType);
                }
                if ((adType.equals("image")
                        || (adType.equals("interstitial") && !welvitoContext.getInterstitialAdsManager().isInitialized()))
                        && welvitoContext.getImageAdsManager().isInitialized()) {
                    return welvitoContext.getImageAdsManager().isAvailable(adType);
                }
                // "image" or "video" whose own manager is not initialized, and "interstitial" when
                // neither of those managers took it, are answered by the general manager.
                if (adType.equals("interstitial")
                        || adType.equals("video")
                        || adType.equals("image")) {
                    return welvitoContext.getInterstitialAdsManager().isAvailable(adType);
                }
                if (adType.equals("banner")) {
                    return WelviToBanner.isBannerAvailable();
                }
                // For "native" the answer is whether the native manager is initialized, not
                // whether an ad is loaded; any unrecognized type gives false.
                if (adType.equals("native")) {
                    return welvitoContext.getNativeAdsManager().isInitialized();
                }
                return false;
            }
        });
        welvitoContext.getActivity().runOnUiThread(futureResult);
        // false is returned when the wait is interrupted or the check throws; after an
        // interruption the thread's interrupt flag is set again so callers can still see it.
        boolean result = false;
        try {
            result = futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        getInstance().getWelviToContext().setInterstitialListener(interstitialListener);
    }

    public static void setNativeAdsAvailabilityListener(OnNativeAdsAvailabilityListener onNativeAdsAvailabilityListener) {
        getInstance().getWelviToContext().setOnNativeAdsAvailabilityListener(onNativeAdsAvailabilityListener);
    }

    public static void setTestMode(Boolean testMode) {
        isTestModeEnabled = testMode;
    }

    public static boolean isTestModeEnabled() {
        return isTestModeEnabled;
    }


    private static void displayTestAd(Activity activity, String adType) {
        // The waterfall and moderation flags from the context are passed to the test display for
        // every type.
        boolean isMediation = getInstance().getWelviToContext().isWaterFallInitialized();
        boolean isModerated = getInstance().getWelviToContext().isModerated();
        if (adType.equals("image")) {
            InterstitialAdTest.displayTestImage(activity, isMediation, isModerated);
        }
        if (adType.equals("video")) {
            InterstitialAdTest.displayTestVideo(activity, isMediation, isModerated);
        }
        if (adType.equals("reward")) {
            InterstitialAdTest.displayTestRewarded(activity, isMediation, isModerated);
        }
    }

    /**
     * Lifecycle callbacks forwarded to the providers
     * @param activity the activity whose lifecycle changed
     */
    public static void onPause(Activity activity) {

        // PAUSE is forwarded first, then the flag is cleared so the next onResume goes through.
        WelviTo.getInstance().updateProvidersSDK(ProviderUpdateAction.PAUSE, activity);
        WelviTo.getInstance().resumed = false;
    }


    public static void onResume(Activity activity) {
        // A repeated onResume with no onPause or onDestroy in between returns here and forwards
        // nothing.
        if (getInstance().resumed) {
            return;
        }

        WelviTo.getInstance().resumed = true;
        Utilities.onResume();
        // The resuming activity becomes the context's activity, and the show methods then post
        // their UI work to it.
        WelviTo.getInstance().getWelviToContext().setContext(activity);
        WelviTo.getInstance().updateProvidersSDK(ProviderUpdateAction.RESUME, activity);
    }

    public static void onDestroy(Activity activity) {
        // DESTROY is forwarded, and clearing the flag lets a later onResume or initializeSDK send
        // RESUME again.
        WelviTo.getInstance().updateProvidersSDK(ProviderUpdateAction.DESTROY, activity);
        WelviTo.getInstance().resumed = false;
    }


    public static RewardedAdValues getRewardedAdValues() {
        return getInstance().getWelviToContext().getCurrencySettings();
    }

    // Each of the four interstitial-style managers is checked on its own, so one call can dismiss
    // several showing ads; native and banner ads are not touched.
    public static void hideInterstitial() {
        if (getInstance().getWelviToContext().getInterstitialAdsManager().isShowing()) {
            getInstance().getWelviToContext().getInterstitialAdsManager().dismiss();
        }
        if (getInstance().getWelviToContext().getImageAdsManager().isShowing()) {
            getInstance().getWelviToContext().getImageAdsManager().dismiss();
        }
        if (getInstance().getWelviToContext().getVideoAdsManager().isShowing()) {
            getInstance().getWelviToContext().getVideoAdsManager().dismiss();
        }
        if (getInstance().getWelviToContext().getRewardedAdsManager().isShowing()) {
            getInstance().getWelviToContext().getRewardedAdsManager().dismiss();
        }
    }

    // Only managers that report themselves initialized receive the action; the native manager is
    // not part of this loop.
    private void updateProvidersSDK(ProviderUpdateAction action, Activity activity) {

        AdsATALog.i("WelviToSDK: Activity.updateProvidersSDK(" + action + ")");
        if (getWelviToContext().getInterstitialAdsManager().isInitialized()) {
            getWelviToContext().getInterstitialAdsManager().updateProvidersSDK(action, activity);
        }

        if (getWelviToContext().getImageAdsManager().isInitialized()) {
            getWelviToContext().getImageAdsManager().updateProvidersSDK(action, activity);
        }
        if (getWelviToContext().getVideoAdsManager().isInitialized()) {
            getWelviToContext().getVideoAdsManager().updateProvidersSDK(action, activity);
        }
        if (getWelviToContext().getRewardedAdsManager().isInitialized()) {
            getWelviToContext().getRewardedAdsManager().updateProvidersSDK(action, activity);
        }
    }
}
