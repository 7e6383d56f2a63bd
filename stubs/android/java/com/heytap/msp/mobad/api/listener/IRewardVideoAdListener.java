// Stand-in for the OPPO MobAd SDK's IRewardVideoAdListener: the callbacks OppoRewardVideoAd
// implements.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {

    void onAdSuccess();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick(long value);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String msg);

    void onVideoPlayClose(long value);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... args);
}
