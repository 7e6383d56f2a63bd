/*
 * Base for a platform ad SDK adapter. initAd is the one abstract method; every other operation is
 * a no-op by default and isRewardVideoAdReady returns false, so a subclass overrides only the ad
 * types its platform supports. The protected fields give subclasses one slot per ad type plus the
 * app ad info.
 */
package com.velvabex.admanager;

import android.app.Activity;

import com.velvabex.admanager.ad.BaseBannerAd;
import com.velvabex.admanager.ad.BaseFullScreenVideoAd;
import com.velvabex.admanager.ad.BaseInterstitialAd;
import com.velvabex.admanager.ad.BaseNativeAd;
import com.velvabex.admanager.ad.BaseRewardVideoAd;
import com.velvabex.admanager.ad.BaseSplashAd;
import com.velvabex.admanager.model.AdType;
import com.velvabex.admanager.model.AppAdInfo;

import org.json.JSONObject;

public abstract class BaseAdSdk {

    public interface InitCallback {
        void execute();
    }

    public interface CustomListener {
        void onSuccess(JSONObject jsonObject);
    }

    protected AppAdInfo adInfo;

    /**
     * These slots stay null until a subclass assigns its own ad objects.
     */
    protected BaseSplashAd mSplashAd = null;
    protected BaseRewardVideoAd mRewardVideoAd = null;
    protected BaseFullScreenVideoAd mFullScreenVideoAd = null;
    protected BaseBannerAd mBannerAd = null;
    protected BaseInterstitialAd mInterstitialAd = null;
    protected BaseNativeAd mNativeAd = null;


    public abstract void initAd(AdType adType, Activity mainActivity, String appId);

    public void showSplashAd(Activity activity, String adPosId, BaseSplashAd.AdListener adListener) {
    }

    public boolean isRewardVideoAdReady() {
        return false;
    }

    public void showRewardVideoAd(Activity activity, String adPosId, BaseRewardVideoAd.AdListener adListener) {
    }

    public void showFullScreenVideoAd(Activity activity, String adPosId, BaseFullScreenVideoAd.AdListener adListener) {
    }

    public void showBannerAd(int x, int y, int viewWidth, int viewHeight) {
    }

    public void hideBanner() {
    }

    public void showInterstitialAd(Activity activity, String adPosId) {
    }

    public void showNativeAd(int x, int y, int viewWidth, int viewHeight) {
    }

    public void hideNativeAd() {
    }

    /**
     * The default ignores the method name and never calls the listener, so a caller waiting on
     * onSuccess gets no answer unless a subclass overrides this.
     */
    public void invokeCustomMethod(String methodName, JSONObject params, CustomListener customListener) {
    }
}
