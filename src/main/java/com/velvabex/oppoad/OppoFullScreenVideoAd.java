/*
 * Drives the SDK InterstitialVideoAd through a small status cycle. init starts a load, and
 * onAdReady marks the ad Loaded. show either plays at once or sets waitAdToShow so that the ready
 * callback plays it. Closing resets and preloads again. A show is accepted only for the activity
 * and position id given to init; otherwise the listener is closed at once. Every failure closes
 * the listener. The coded failure also either asks AdManager for the next full-screen source or
 * destroys this ad and asks after a configured delay.
 */
package com.velvabex.oppoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.velvabex.admanager.AdManager;
import com.velvabex.admanager.ad.BaseFullScreenVideoAd;
import com.velvabex.admanager.model.AdType;
import com.velvabex.kutils.KConfig;
import com.velvabex.logutils.KLog;

public class OppoFullScreenVideoAd extends BaseFullScreenVideoAd implements IInterstitialVideoAdListener {

    private InterstitialVideoAd mInterstitialVideoAd;
    /**
     * Set when show arrives before the ad has loaded, so onAdReady plays it.
     */
    private boolean waitAdToShow = false;

    @Override
    public void init(Activity activity, String adPosId) {
        if (mActivity != activity) {
            mActivity = activity;
        }

        // Re-init destroys the previous SDK ad before a new one is created and loaded.
        if (mInterstitialVideoAd != null) {
            mInterstitialVideoAd.destroyAd();
            mInterstitialVideoAd = null;
        }

        this.adPosId = adPosId;
        mInterstitialVideoAd = new InterstitialVideoAd(activity, adPosId, this);
        loadAd();
    }

    private void loadAd() {
        KLog.d(this, "preload interstitial(FullScreen) video ad %s", adPosId);
        // Status becomes Loading before the request, so a show during the load waits for onAdReady
        // instead of starting another load.
        this.status = AdStatus.Loading;
        mInterstitialVideoAd.loadAd();
    }

    private void showAd() {
        mInterstitialVideoAd.showAd();
    }

    private void reset() {
        // clearShow resets to Default and loadAd then moves to Loading, so the cycle ends Loading
        // with no listener and nothing waiting.
        clearShow();
        loadAd();
    }

    /**
     * Drops the listener and any pending show, and sets the status back to Default, so the next
     * show loads again.
     */
    private void clearShow() {
        adListener = null;
        status = AdStatus.Default;
        waitAdToShow = false;
    }

    @Override
    public void show(String adId, Activity activity, AdListener listener) {
        if (activity != mActivity) {
            KLog.d(this, "interstitial(FullScreen) video ad show error : show activity is not init activity.");
            listener.onClose(0);
            return;
        }

        if (!adId.equals(adPosId)) {
            KLog.d(this, "interstitial(FullScreen) video ad show error : ad pos id is different.");
            listener.onClose(0);
            return;
        }

        if (status == AdStatus.Loaded) {
            super.show(adId, activity, listener);
            showAd();
        } else if (status == AdStatus.Loading) {
            super.show(adId, activity, listener);
            waitAdToShow = true;
        } else if (status == AdStatus.Default) {
            super.show(adId, activity, listener);
            waitAdToShow = true;
            loadAd();
        } else {
            KLog.d(this, "interstitial(FullScreen) video is %s,please show later.", status.name());
        }
    }

    @Override
    public void onAdReady() {
        KLog.d(this, "interstitial(FullScreen) video ad is ready to show.");
        // If no show is waiting, the ad stays Loaded until the next accepted show plays it.
        status = AdStatus.Loaded;
        if (waitAdToShow) {
            showAd();
        }
    }

    @Override
    public void onAdClose() {
        if (adListener != null) {
            adListener.onClose(0);
        }
        // The listener is told first, then reset drops it and preloads, so the next show finds
        // Loading or Loaded.
        reset();
    }

    @Override
    public void onAdShow() {
        // While Showing, further show calls reach the final branch and are ignored.
        status = AdStatus.Showing;
        if (adListener != null) {
            adListener.onShow(0);
        }
    }

    /**
     * Nothing is retried here; the next show loads again.
     */
    @Override
    public void onAdFailed(String s) {
        if (adListener != null) {
            adListener.onClose(0);
        }
        clearShow();
    }

    @Override
    public void onVideoPlayComplete() {

    }

    @Override
    public void onAdClick() {
        if (adListener != null) {
            adListener.onClick();
        }
    }

    @Override
    public void onAdFailed(int code, String errMsg) {
        // 1003: move on to the next ad source right away, otherwise retry after a delay
        if (code == 1003) {
            if (adListener != null) {
                adListener.onClose(0);
            }
            AdManager.getInstance().initNextAd(AdType.FullScreenVideoAd, mActivity);
        } else {
            if (adListener != null) {
                adListener.onClose(0);
            }
            // The delay comes from the AdRetryInterval setting in seconds, 10 if unset, so the
            // default is 10 * 1000 = 10000 ms on the main looper.
            destroy();
            new Handler(Looper.getMainLooper()).postDelayed(() -> AdManager.getInstance().initNextAd(AdType.FullScreenVideoAd, null), KConfig.getMMKV().getInt("AdRetryInterval", 10) * 1000);
        }
    }
}
