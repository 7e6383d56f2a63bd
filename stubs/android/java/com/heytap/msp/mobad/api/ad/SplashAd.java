// Stand-in for the OPPO MobAd SDK's SplashAd: constructing it starts the fetch; a non-empty
// position id gives onAdShow() then onAdDismissed(), an empty one onAdFailed(10000, msg).
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class SplashAd extends StandInAd {
    private final ISplashAdListener listener;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        super(posId);
        this.listener = listener;
        load(() -> show(listener::onAdShow, () -> {
            log("dismissed");
            listener.onAdDismissed();
        }), listener::onAdFailed);
    }

    @Override
    Object listener() {
        return listener;
    }
}
