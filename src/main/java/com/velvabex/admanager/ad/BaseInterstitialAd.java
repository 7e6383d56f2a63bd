package com.velvabex.admanager.ad;

import android.app.Activity;

import com.velvabex.admanager.model.AdType;

/**
 * The constructor sets adType, so this ad's events are reported as InterstitialAdEvent.
 */
public abstract class BaseInterstitialAd extends BaseAd {

    public BaseInterstitialAd() {
        adType = AdType.InterstitialAd;
    }

    public abstract void show(String adPosId, Activity activity);
}
