/*
 * Adapts the MobAdManager ad SDK to the BaseAdSdk contract. The constructor initializes the SDK,
 * and initAd later creates one wrapper per ad type on demand. For splash, reward video,
 * full-screen video, interstitial and banner ads, initAd destroys any existing wrapper in the
 * inherited field and replaces it. The native type only prepares a shared container and remembers
 * the position id. Native ads are created one per call, stored in nativeAds under a random UUID,
 * and later reported or destroyed by that id through invokeCustomMethod. The show methods delegate
 * to the current wrapper, so each needs the matching initAd first.
 */
package com.velvabex.oppoad;

import android.app.Activity;
import android.app.Application;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.velvabex.admanager.BaseAdSdk;
import com.velvabex.admanager.ad.BaseFullScreenVideoAd;
import com.velvabex.admanager.ad.BaseRewardVideoAd;
import com.velvabex.admanager.ad.BaseSplashAd;
import com.velvabex.admanager.model.AdType;
import com.velvabex.admanager.model.AppAdInfo;
import com.velvabex.gameenginehelper.GameEngineHelper;
import com.velvabex.logutils.KLog;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoAdSdk extends BaseAdSdk {

    private FrameLayout nativeContainer;
    private String nativeAdPosId;
    /**
     * Live native ads keyed by generated id; entries leave only through destroyNativeAd, so each
     * created ad stays referenced until then.
     */
    private final Map<String, OppoNativeAd> nativeAds = new ArrayMap<>();

    public OppoAdSdk(Application application, AppAdInfo adInfo, boolean debug) {
        super();
        // adInfo must be assigned before the SDK init below, which reads its appId.
        this.adInfo = adInfo;

        InitParams initParams = new InitParams.Builder().setDebug(debug).build();
        MobAdManager.getInstance().init(application, this.adInfo.appId, initParams);
        KLog.d(this, "Oppo ad sdk init with appid : %s . version code : %d  version name : %s", this.adInfo.appId, MobAdManager.getInstance().getSdkVerCode(), MobAdManager.getInstance().getSdkVerName());
    }

    @Override
    public void initAd(AdType adType, Activity activity, String adPosId) {
        switch (adType) {
            case SplashAd:
                // Each replacement destroys the old wrapper before creating and initializing the
                // new one, so re-initializing a type does not leave the previous wrapper loading.
                if (mSplashAd != null) {
                    mSplashAd.destroy();
                    mSplashAd = null;
                }
                mSplashAd = new OppoSplashAd();
                mSplashAd.init(activity, adPosId);
                break;
            case RewardVideoAd:
                if (mRewardVideoAd != null) {
                    mRewardVideoAd.destroy();
                    mRewardVideoAd = null;
                }
                mRewardVideoAd = new OppoRewardVideoAd();
                mRewardVideoAd.init(activity, adPosId);
                break;
            case FullScreenVideoAd:
                if (mFullScreenVideoAd != null) {
                    mFullScreenVideoAd.destroy();
                    mFullScreenVideoAd = null;
                }
                mFullScreenVideoAd = new OppoFullScreenVideoAd();
                mFullScreenVideoAd.init(activity, adPosId);
                break;
            case InterstitialAd:
                if (mInterstitialAd != null) {
                    mInterstitialAd.destroy();
                    mInterstitialAd = null;
                }
                mInterstitialAd = new OppoInterstitialAd();
                mInterstitialAd.init(activity, adPosId);
                break;
            case BannerAd:
                if (mBannerAd != null) {
                    mBannerAd.destroy();
                    mBannerAd = null;
                }
                mBannerAd = new OppoBannerAd();
                mBannerAd.init(activity, adPosId);
                break;
            case NativeAd: {
                // The native container is built and attached only on the first NativeAd init,
                // filling the content area with bottom-center gravity; later NativeAd inits only
                // update the position id.
                if (nativeContainer == null) {
                    nativeContainer = new FrameLayout(activity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    nativeContainer.setLayoutParams(params);
                    activity.addContentView(nativeContainer, params);
                }
                // Read by createNativeAd; a native ad created before any NativeAd init gets a null
                // position id and a null container.
                nativeAdPosId = adPosId;
            }
            break;
        }
    }

    @Override
    public boolean isRewardVideoAdReady() {
        // Throws NullPointerException if called before initAd for RewardVideoAd, since the wrapper
        // is dereferenced without a check.
        return ((OppoRewardVideoAd) mRewardVideoAd).isAdReady();
    }

    @Override
    public void invokeCustomMethod(String method, JSONObject param, final BaseAdSdk.CustomListener callback) {
        // Method names other than these four fall through, and the callback is not called.
        switch (method) {
            case "createNativeAd":
                // Each load result is passed straight to the callback's onSuccess, and the ad is
                // created for the activity GameEngineHelper returns, not one passed in.
                createNativeAd(GameEngineHelper.getGameActivity(), callback::onSuccess);
                break;
            case "reportNativeAdShow":
                try {
                    // A missing id makes getString throw JSONException, which is printed and the
                    // call dropped; a null param is not caught and throws NullPointerException to
                    // the caller.
                    String adId = param.getString("id");
                    reportNativeShow(adId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "reportNativeAdClick":
                try {
                    String adId = param.getString("id");
                    reportNativeClick(adId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "destroyNativeAd":
                try {
                    String adId = param.getString("id");
                    destroyNativeAd(adId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void showSplashAd(Activity activity, String adId, BaseSplashAd.AdListener listener) {
        if (mSplashAd != null) {
            mSplashAd.show(adId, activity, listener);
        } else {
            // With no splash wrapper the listener is closed at once, so the caller is not left
            // waiting.
            listener.onClose();
        }
    }

    @Override
    public void showRewardVideoAd(Activity activity, String adId, BaseRewardVideoAd.AdListener listener) {
        if (mRewardVideoAd != null) {
            mRewardVideoAd.show(adId, activity, listener);
        } else {
            // With no reward wrapper the listener is closed at once with failure values, a -1 code
            // and a fixed no-ad message.
            listener.onClose(false, false, -1, "无广告", 0);
        }
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, String adId, BaseFullScreenVideoAd.AdListener listener) {
        // Unlike splash and reward, a missing full-screen wrapper produces no listener callback.
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd.show(adId, activity, listener);
        }
    }

    @Override
    public void showInterstitialAd(Activity activity, String adId) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(adId, activity);
        }
    }

    @Override
    public void showBannerAd(int offsetX, int offsetY, int maxWidth, int maxHeight) {
        if (mBannerAd != null) {
            mBannerAd.show(offsetX, offsetY, maxWidth, maxHeight);
        }
    }

    @Override
    public void hideBanner() {
        if (mBannerAd != null) {
            mBannerAd.hide();
        }
    }

    @Override
    public void showNativeAd(int offsetX, int offsetY, int maxWidth, int maxHeight) {
        // do nothing
    }

    @Override
    public void hideNativeAd() {
        // do nothing
    }


    public void createNativeAd(Activity activity, NativeListener listener) {
        // Each call makes a new ad with a fresh UUID, set before init together with the container
        // and load listener.
        OppoNativeAd ad = new OppoNativeAd();
        ad.setAdContainer(nativeContainer);
        String id = UUID.randomUUID().toString();
        ad.setId(id);
        ad.setOnLoadListener(listener);
        ad.init(activity, nativeAdPosId);
        // The ad is stored whether or not its load later succeeds, so it is released only by
        // destroyNativeAd with the same id.
        nativeAds.put(id, ad);
    }

    public void reportNativeShow(String id) {
        // An unknown or already destroyed id makes requireNonNull throw NullPointerException.
        Objects.requireNonNull(nativeAds.get(id)).reportShow();
    }

    public void reportNativeClick(String id) {
        Objects.requireNonNull(nativeAds.get(id)).reportClick();
    }

    public void destroyNativeAd(String id) {
        // The containsKey check makes destroying an unknown id a no-op, unlike the two report
        // methods.
        if (nativeAds.containsKey(id)) {
            Objects.requireNonNull(nativeAds.remove(id)).destroy();
        }
    }

    /**
     * Receives the native ad info as JSON on load; invokeCustomMethod forwards it to
     * CustomListener.onSuccess.
     */
    public interface NativeListener {
        void onLoad(JSONObject info);
    }
}
