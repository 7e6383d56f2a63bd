// Stand-in for the OPPO MobAd SDK's InterstitialVideoAd: loadAd gives onAdReady() for a non-empty
// position id; showAd gives onAdShow, onVideoPlayComplete and onAdClose for a loaded ad.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd {

    private static final String TAG = "MobAdStub";
    private static final int ERROR_EMPTY_POS_ID = 10000;
    private static final String ERROR_EMPTY_POS_ID_MSG = "position id is empty";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final IInterstitialVideoAdListener listener;
    private volatile boolean loaded;
    private volatile boolean destroyed;

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        Log.d(TAG, "InterstitialVideoAd load posId=" + posId);
        loaded = false;
        if (posId == null || posId.isEmpty()) {
            deliver(() -> {
                Log.w(TAG, "InterstitialVideoAd load failed posId=" + posId + " code=" + ERROR_EMPTY_POS_ID
                        + " msg=" + ERROR_EMPTY_POS_ID_MSG);
                listener.onAdFailed(ERROR_EMPTY_POS_ID, ERROR_EMPTY_POS_ID_MSG);
            });
            return;
        }
        deliver(() -> {
            loaded = true;
            Log.d(TAG, "InterstitialVideoAd loaded posId=" + posId);
            listener.onAdReady();
        });
    }

    // A loaded ad is shown once; the next show needs another successful load.
    public void showAd() {
        if (destroyed || !loaded) {
            Log.d(TAG, "InterstitialVideoAd show ignored, no loaded ad posId=" + posId);
            return;
        }
        loaded = false;
        Log.d(TAG, "InterstitialVideoAd show posId=" + posId);
        deliver(() -> listener.onAdShow());
        deliver(() -> listener.onVideoPlayComplete());
        deliver(() -> listener.onAdClose());
    }

    public void destroyAd() {
        destroyed = true;
        loaded = false;
        Log.d(TAG, "InterstitialVideoAd destroy posId=" + posId);
    }

    // Callbacks always go through the main looper, and are dropped once the ad is destroyed.
    private void deliver(Runnable callback) {
        handler.post(() -> {
            if (destroyed || listener == null) {
                Log.d(TAG, "InterstitialVideoAd callback dropped posId=" + posId);
                return;
            }
            callback.run();
        });
    }
}
