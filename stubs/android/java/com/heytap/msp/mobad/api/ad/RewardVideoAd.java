// Stand-in for the OPPO MobAd SDK's RewardVideoAd: loadAd succeeds for a non-empty position id;
// showAd plays start, reward, complete and close(0) for a loaded ad.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd extends StandInAd {
    private final IRewardVideoAdListener listener;

    public RewardVideoAd(Activity activity, String posId, IRewardVideoAdListener listener) {
        super(posId);
        this.listener = listener;
    }

    @Override
    Object listener() {
        return listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        load(listener::onAdSuccess, listener::onAdFailed);
    }

    public void showAd() {
        show(listener::onVideoPlayStart, () -> listener.onReward(), listener::onVideoPlayComplete,
                () -> listener.onVideoPlayClose(0));
    }
}
