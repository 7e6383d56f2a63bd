// Stand-in for the OPPO MobAd SDK's InterstitialVideoAd: loadAd gives onAdReady() for a non-empty
// position id; showAd gives onAdShow, onVideoPlayComplete and onAdClose for a loaded ad.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd extends StandInAd {
    private final IInterstitialVideoAdListener listener;

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        super(posId);
        this.listener = listener;
    }

    @Override
    Object listener() {
        return listener;
    }

    public void loadAd() {
        load(listener::onAdReady, listener::onAdFailed);
    }

    public void showAd() {
        show(listener::onAdShow, listener::onVideoPlayComplete, listener::onAdClose);
    }
}
