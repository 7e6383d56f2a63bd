// Stand-in for the OPPO MobAd SDK's RewardVideoAd: loadAd succeeds for a non-empty position id;
// showAd plays start, reward, complete and close(0) for a loaded ad.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {

    private static final String TAG = "MobAdStub";
    private static final int ERROR_EMPTY_POS_ID = 10000;
    private static final String ERROR_EMPTY_POS_ID_MSG = "position id is empty";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final IRewardVideoAdListener listener;
    private volatile boolean loaded;
    private volatile boolean destroyed;

    public RewardVideoAd(Activity activity, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        Log.d(TAG, "RewardVideoAd load posId=" + posId);
        loaded = false;
        if (posId == null || posId.isEmpty()) {
            deliver(() -> {
                Log.w(TAG, "RewardVideoAd load failed posId=" + posId + " code=" + ERROR_EMPTY_POS_ID
                        + " msg=" + ERROR_EMPTY_POS_ID_MSG);
                listener.onAdFailed(ERROR_EMPTY_POS_ID, ERROR_EMPTY_POS_ID_MSG);
            });
            return;
        }
        deliver(() -> {
            loaded = true;
            Log.d(TAG, "RewardVideoAd loaded posId=" + posId);
            listener.onAdSuccess();
        });
    }

    // A loaded ad is shown once; the next show needs another successful load.
    public void showAd() {
        if (destroyed || !loaded) {
            Log.d(TAG, "RewardVideoAd show ignored, no loaded ad posId=" + posId);
            return;
        }
        loaded = false;
        Log.d(TAG, "RewardVideoAd show posId=" + posId);
        deliver(() -> listener.onVideoPlayStart());
        deliver(() -> listener.onReward());
        deliver(() -> listener.onVideoPlayComplete());
        deliver(() -> listener.onVideoPlayClose(0));
    }

    public void destroyAd() {
        destroyed = true;
        loaded = false;
        Log.d(TAG, "RewardVideoAd destroy posId=" + posId);
    }

    // Callbacks always go through the main looper, and are dropped once the ad is destroyed.
    private void deliver(Runnable callback) {
        handler.post(() -> {
            if (destroyed || listener == null) {
                Log.d(TAG, "RewardVideoAd callback dropped posId=" + posId);
                return;
            }
            callback.run();
        });
    }
}
