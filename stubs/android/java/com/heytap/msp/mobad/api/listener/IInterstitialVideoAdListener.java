// Stand-in for the OPPO MobAd SDK's IInterstitialVideoAdListener: the callbacks
// OppoFullScreenVideoAd implements.
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialVideoAdListener {

    void onAdReady();

    void onAdClose();

    void onAdShow();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onVideoPlayComplete();

    void onAdClick();
}
