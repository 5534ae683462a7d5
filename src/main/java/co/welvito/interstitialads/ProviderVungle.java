/*
 * Connects the Vungle publisher SDK to the interstitial provider framework. init obtains the
 * shared VunglePub, initializes it once with the placement keys of the configured video,
 * interstitial and reward entries, and then requests a load for this provider's key. SDK callbacks
 * reach the nested ListenerAdapter, one shared instance obtained through getInstance, which relays
 * them to this provider through the load listener registered in init and the show listener
 * registered in showAd. Until init has run, vunglePub is null: isAvailable returns false, showAd
 * reports a show failure, and lifecycle updates are ignored.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.support.annotation.NonNull;

import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProviderVungle extends InterstitialProviderBase implements
        SingleListenerAdapterBase.OnSingleListenerLoadEvents,
        SingleListenerAdapterBase.OnSingleListenerShowEvents {

    /**
     * Held weakly so the provider does not keep an Activity alive; a collected or different
     * Activity makes init redo its setup.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
    protected VunglePub vunglePub = null;

    /**
     * Probes for the SDK class by reflection, so callers can check for the optional dependency
     * without loading any Vungle type.
     */
    public static boolean isProviderInstalled() {
        try {
            Class.forName("com.vungle.publisher.VunglePub");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public ProviderVungle(String adType, Map<String, AdProviderDTO> provider,
                          InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    @Override
    public void showAd() {
        // Registering as the show listener before playAd lets the adapter route start, click,
        // reward, close and failure events to this instance.
        if (vunglePub != null) {
            ListenerAdapter listenerAdapter = ListenerAdapter.getInstance(ListenerAdapter.class);
            listenerAdapter.show(this);

            AdConfig globalAdConfig = vunglePub.getGlobalAdConfig();
            vunglePub.playAd(getProvider().getAppKey(), globalAdConfig);
        } else {
            showFailed();
        }
    }

    @Override
    public boolean isAvailable() {
        if (vunglePub != null) {
            vunglePub.getGlobalAdConfig();
        }
        // Availability needs the base checks, an SDK instance from init, and a playable ad for
        // this provider's placement key.
        return super.isAvailable() && vunglePub != null
                && vunglePub.isAdPlayable(getProvider().getAppKey());
    }

    @Override
    protected void init(Activity activity) {
        Activity cActivity = mActivity.get();
        // Setup reruns only when there is no live Activity, the Activity has changed, or the SDK
        // was never obtained; repeated calls with the same Activity do nothing.
        if (cActivity == null || !cActivity.equals(activity) || vunglePub == null) {
            mActivity = new WeakReference<Activity>(activity);
            vunglePub = VunglePub.getInstance();
            ListenerAdapter listenerAdapter = ListenerAdapter.getInstance(ListenerAdapter.class);
            listenerAdapter.addLoadEventsListener(this);
            // The SDK is initialized only once, so the list covers every configured ad type and
            // not just this provider's; absent entries are skipped.
            if (!vunglePub.isInitialized()) {
                // Register placements of every configured ad type
                List<String> placements = new ArrayList<String>();
                AdProviderDTO pDTO = provider.get("video");
                if (pDTO != null)
                    placements.add(pDTO.getAppKey());
                pDTO = provider.get("interstitial");
                if (pDTO != null)
                    placements.add(pDTO.getAppKey());
                pDTO = provider.get("reward");
                if (pDTO != null)
                    placements.add(pDTO.getAppKey());
                vunglePub.init(activity, getProvider().getAppId(),
                        placements.toArray(new String[0]),
                        listenerAdapter);
            }
            // Replaces any listeners the SDK holds with the shared adapter, then starts loading
            // this provider's placement; load results come back through onLoadSuccess or
            // onLoadFail.
            vunglePub.clearAndSetEventListeners(listenerAdapter);
            vunglePub.loadAd(getProvider().getAppKey());
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        if (vunglePub == null)
            return;

        // DESTROY only detaches the listeners and keeps vunglePub, so later calls still see an
        // initialized provider; any other action does nothing.
        switch (action) {
            case RESUME:
                vunglePub.onResume();
                break;
            case PAUSE:
                vunglePub.onPause();
                break;
            case DESTROY:
                vunglePub.clearEventListeners();
                break;
        }
    }

    @Override
    public int getSupportedGooglePlayServicesMajorVersion() {
        return 10;
    }

    @Override
    public void onLoadSuccess() {
        loadSuccess();
    }

    @Override
    public void onLoadFail(String error) {
        loadFail(error);
    }

    @Override
    public void onStart() {
        start();
    }

    @Override
    public void onClose() {
        close();
    }

    @Override
    public void onClick() {
        click();
    }

    @Override
    public void onRewardComplete() {
        // The adapter reports a reward after every successful view, so providers of other ad types
        // drop it here.
        if (getAdType().equals("reward")) {
            rewardComplete();
        }
    }

    @Override
    public void onShowFailed() {
        showFailed();
    }

    /**
     * Implements both SDK listener interfaces; the init callbacks and ad events are forwarded
     * through the base class methods to whichever listeners the providers registered.
     */
    public static class ListenerAdapter extends SingleListenerAdapterBase
            implements
            VungleInitListener,
            VungleAdEventListener {

        protected static SingleListenerAdapterBase instance;

        protected ListenerAdapter() {
        }

        // VungleInitListener

        @Override
        public void onSuccess() {
            loadSuccess();
        }

        @Override
        public void onFailure(Throwable throwable) {
            // The throwable's message may be null, and it is passed on unchanged.
            loadFail(throwable.getMessage());
        }


        @Override
        @SuppressWarnings("deprecation")
        public void onAdEnd(String placementReferenceId,
                            boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            // Events are relayed in the order reward, then click, then close, so listeners see
            // completion before the ad is reported closed.
            if (wasSuccessfulView) {
                rewardComplete();
            }
            if (wasCallToActionClicked) {
                click();
            }
            close();
        }

        @Override
        public void onAdStart(@NonNull String placementReferenceId) {
            start();
        }

        @Override
        public void onUnableToPlayAd(@NonNull String placementReferenceId, String reason) {
            showFailed();
        }

        @Override
        public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {

        }
    }

}
