/*
 * Keeps one process-wide registry of ad helpers, one per ad type, and of ad SDK adapters, one per
 * platform, and routes every public show, hide and readiness call to the helper for its type. init
 * must run first: it stores the Application and creates the helpers. Before that each lookup
 * misses, so calls only log, a splash listener is closed at once, a reward listener gets onError
 * and readiness is false. SDKs are registered separately through addAdSdk and read back with
 * getAdSdk.
 */
package com.velvabex.admanager;

import android.app.Activity;
import android.app.Application;

import com.velvabex.admanager.ad.BaseFullScreenVideoAd;
import com.velvabex.admanager.ad.BaseRewardVideoAd;
import com.velvabex.admanager.ad.BaseSplashAd;
import com.velvabex.admanager.adhelper.BannerAdHelper;
import com.velvabex.admanager.adhelper.BaseAdHelper;
import com.velvabex.admanager.adhelper.FullScreenVideoAdHelper;
import com.velvabex.admanager.adhelper.InterstitialAdHelper;
import com.velvabex.admanager.adhelper.NativeAdHelper;
import com.velvabex.admanager.adhelper.RewardVideoAdHelper;
import com.velvabex.admanager.adhelper.SplashAdHelper;
import com.velvabex.admanager.model.AdPlatform;
import com.velvabex.admanager.model.AdType;
import com.velvabex.gameenginehelper.GameEngineHelper;
import com.velvabex.logutils.KLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AdManager {
    /**
     * Created on the first getInstance call and reused afterwards; the private constructor leaves
     * getInstance as the only way to obtain it.
     */
    private static AdManager _instance = null;

    /**
     * Null until init runs; getApplication returns whatever init last stored.
     */
    private Application application = null;
    /**
     * Filled only by addAdSdk, which keeps the first SDK given for a platform.
     */
    private final Map<AdPlatform, BaseAdSdk> adSdkMap = new HashMap<>();
    /**
     * Filled by init with a helper for each of the six ad types and empty before that.
     */
    private final Map<AdType, BaseAdHelper> adHelpers = new HashMap<>();

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (_instance == null) {
            _instance = new AdManager();
        }
        return _instance;
    }

    /**
     * Each call builds new helpers, and since HashMap.put replaces existing entries, the previous
     * helpers are discarded along with any state they held.
     */
    public void init(Application application) {
        this.application = application;
        adHelpers.put(AdType.SplashAd, new SplashAdHelper());
        adHelpers.put(AdType.RewardVideoAd, new RewardVideoAdHelper());
        adHelpers.put(AdType.FullScreenVideoAd, new FullScreenVideoAdHelper());
        adHelpers.put(AdType.BannerAd, new BannerAdHelper());
        adHelpers.put(AdType.InterstitialAd, new InterstitialAdHelper());
        adHelpers.put(AdType.NativeAd, new NativeAdHelper());
    }

    public Application getApplication() {
        return application;
    }

    /**
     * A second SDK for a platform already present is not stored; the error is logged and the first
     * SDK stays.
     */
    public void addAdSdk(AdPlatform adPlatform, BaseAdSdk adSdk) {
        if (adSdkMap.containsKey(adPlatform)) {
            KLog.e( "AdManager", "AdManager ad sdk map is contain %s", adPlatform.name());
        } else {
            adSdkMap.put(adPlatform, adSdk);
            KLog.d( "AdManager", "AdManager add ad sdk %s.", adPlatform.name());
        }
    }

    public BaseAdSdk getAdSdk(AdPlatform adPlatform) {
        return adSdkMap.get(adPlatform);
    }

    /**
     * A null activity is replaced by the game activity from GameEngineHelper; a type with no
     * helper is ignored without logging.
     */
    public void initNextAd(AdType adType, Activity activity) {
        activity = (activity != null) ? activity : GameEngineHelper.getGameActivity();
        if (adHelpers.containsKey(adType)) {
            Objects.requireNonNull(adHelpers.get(adType)).initNextAd(activity);
        }
    }

    /**
     * With no splash helper the listener is closed right away so the caller can continue; the
     * listener must be non-null on that path.
     */
    public void showSplashAd(Activity activity, BaseSplashAd.AdListener adListener) {
        if (adHelpers.containsKey(AdType.SplashAd)) {
            Objects.requireNonNull((SplashAdHelper) adHelpers.get(AdType.SplashAd)).showAd(activity, adListener);
        } else {
            KLog.d( "AdManager", "splash ad helper is null.");
            adListener.onClose();
        }
    }

    public boolean isRewardVideoAdReady() {
        if (adHelpers.containsKey(AdType.RewardVideoAd)) {
            return Objects.requireNonNull((RewardVideoAdHelper) adHelpers.get(AdType.RewardVideoAd)).isRewardVideoAdReady();
        }
        return false;
    }

    /**
     * With no helper, a non-null listener receives onError with the same text that is logged.
     */
    public void showRewardVideoAd(Activity activity, BaseRewardVideoAd.AdListener adListener) {
        if (adHelpers.containsKey(AdType.RewardVideoAd)) {
            Objects.requireNonNull((RewardVideoAdHelper) adHelpers.get(AdType.RewardVideoAd)).showAd(activity, adListener);
        } else {
            KLog.d( "AdManager", "reward video ad helper is null.");
            if (adListener != null) {
                adListener.onError("reward video ad helper is null.");
            }
        }
    }

    /**
     * With no helper the call only logs, and the listener is never called back.
     */
    public void showFullScreenVideoAd(Activity activity, BaseFullScreenVideoAd.AdListener adListener) {
        if (adHelpers.containsKey(AdType.FullScreenVideoAd)) {
            Objects.requireNonNull((FullScreenVideoAdHelper) adHelpers.get(AdType.FullScreenVideoAd)).showAd(activity, adListener);
        } else {
            KLog.d( "AdManager", "full screen video ad helper is null.");
        }
    }

    public void showBanner(Activity activity, int x, int y, int width, int height) {
        if (adHelpers.containsKey(AdType.BannerAd)) {
            Objects.requireNonNull((BannerAdHelper) adHelpers.get(AdType.BannerAd)).showAd(activity, x, y, width, height);
        } else {
            KLog.d( "AdManager", "banenr ad helper is null.");
        }
    }

    public void hideBanner() {
        if (adHelpers.containsKey(AdType.BannerAd)) {
            Objects.requireNonNull((BannerAdHelper) adHelpers.get(AdType.BannerAd)).hideBanner();
        } else {
            KLog.d( "AdManager", "banenr ad helper is null.");
        }
    }

    public void showInterstitialAd(Activity activity) {
        if (adHelpers.containsKey(AdType.InterstitialAd)) {
            Objects.requireNonNull((InterstitialAdHelper) adHelpers.get(AdType.InterstitialAd)).showAd(activity);
        } else {
            KLog.d( "AdManager", "interstitial ad helper is null.");
        }
    }

    public void showNativeAd(Activity activity, int offsetX, int offsetY, int width, int height) {
        if (adHelpers.containsKey(AdType.NativeAd)) {
            Objects.requireNonNull((NativeAdHelper) adHelpers.get(AdType.NativeAd)).show(activity, offsetX, offsetY, width, height);
        } else {
            KLog.d( "AdManager", "interstitial ad helper is null.");
        }
    }

    public void hideNativeAd() {
        if (adHelpers.containsKey(AdType.NativeAd)) {
            Objects.requireNonNull((NativeAdHelper) adHelpers.get(AdType.NativeAd)).hide();
        } else {
            KLog.d( "AdManager", "interstitial ad helper is null.");
        }
    }
}
