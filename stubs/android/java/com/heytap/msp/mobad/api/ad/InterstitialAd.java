// Stand-in for the OPPO MobAd SDK's InterstitialAd: loadAd gives onAdReady() for a non-empty
// position id; showAd gives onAdShow and onAdClose for a loaded ad.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd extends StandInAd {
    private volatile IInterstitialAdListener listener;

    public InterstitialAd(Activity activity, String posId) {
        super(posId);
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    Object listener() {
        return listener;
    }

    public void loadAd() {
        load(() -> listener.onAdReady(), (code, msg) -> listener.onAdFailed(code, msg));
    }

    public void showAd() {
        show(() -> listener.onAdShow(), () -> listener.onAdClose());
    }
}
