// Stand-in for the OPPO MobAd SDK's IBannerAdListener: the callbacks OppoBannerAd implements.
package com.heytap.msp.mobad.api.listener;

public interface IBannerAdListener {

    void onAdReady();

    void onAdClose();

    void onAdShow();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick();
}
