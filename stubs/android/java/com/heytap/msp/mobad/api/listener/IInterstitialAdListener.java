// Stand-in for the OPPO MobAd SDK's IInterstitialAdListener: the callbacks OppoInterstitialAd
// implements.
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialAdListener {

    void onAdReady();

    void onAdClose();

    void onAdShow();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick();
}
