// Stand-in for the OPPO MobAd SDK's ISplashAdListener: the callbacks OppoSplashAd implements.
package com.heytap.msp.mobad.api.listener;

public interface ISplashAdListener {

    void onAdDismissed();

    void onAdShow(String msg);

    void onAdShow();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick();
}
