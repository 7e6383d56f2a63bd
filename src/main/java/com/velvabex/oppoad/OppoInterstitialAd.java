/*
 * Keeps one SDK InterstitialAd loaded and shows it only when ready. init replaces any previous ad
 * and starts loading. onAdReady sets readyToShow, and show plays the ad on the UI thread only
 * while that flag is set. A close reloads at once, and a failure reports the error and reloads
 * after the configured retry interval.
 */
package com.velvabex.oppoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.velvabex.admanager.ad.BaseInterstitialAd;
import com.velvabex.kutils.KConfig;
import com.velvabex.logutils.KLog;

public class OppoInterstitialAd extends BaseInterstitialAd implements IInterstitialAdListener {

    private InterstitialAd mAd;
    private boolean readyToShow = false;

    @Override
    public void init(Activity activity, String adPosId) {
        mActivity = activity;
        this.adPosId = adPosId;
        if (mAd != null) {
            mAd.destroyAd();
            mAd = null;
        }
        mAd = new InterstitialAd(activity, adPosId);
        mAd.setAdListener(this);
        loadAd();
    }

    @Override
    public void show(String adPosId, Activity activity) {
        // The id argument is not compared, and a show before the ad is ready is ignored with no
        // callback.
        if (readyToShow) {
            activity.runOnUiThread(() -> mAd.showAd());
        }
    }

    private void loadAd() {
        // Cleared before every load, so show is refused until the next onAdReady.
        readyToShow = false;
        mAd.loadAd();
    }

    @Override
    public void onAdReady() {
        KLog.d(this, "插屏 ready");
        sendOnLoadEvent();
        readyToShow = true;
    }

    @Override
    public void onAdClose() {
        KLog.d(this, "插屏 关闭");
        sendOnCloseEvent();
        // Reloads right after the close event, so a later show waits for the new ad to be ready.
        loadAd();
    }

    @Override
    public void onAdShow() {
        KLog.d(this, "插屏 显示");
        sendOnShowEvent();
    }

    @Override
    public void onAdFailed(String s) {
        KLog.d(this, "插屏异常:%s", s);
        onError(-1, s);
        // The retry runs on the calling thread's looper after AdRetryInterval seconds, 10000 ms by
        // default.
        new Handler(Looper.myLooper()).postDelayed(this::loadAd, KConfig.getMMKV().getInt("AdRetryInterval", 10) * 1000);
    }

    @Override
    public void onAdFailed(int code, String msg) {
        KLog.d(this, "插屏异常:(%d:%s)", code, msg);
        onError(code, msg);
        new Handler(Looper.myLooper()).postDelayed(this::loadAd, KConfig.getMMKV().getInt("AdRetryInterval", 10) * 1000);
    }

    @Override
    public void onAdClick() {
        KLog.d(this, "插屏 点击");
        sendOnClickEvent();
    }
}
