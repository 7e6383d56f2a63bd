// Stand-in for the OPPO MobAd SDK's InterstitialAd: loadAd gives onAdReady() for a non-empty
// position id; showAd gives onAdShow and onAdClose for a loaded ad.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {

    private static final String TAG = "MobAdStub";
    private static final int ERROR_EMPTY_POS_ID = 10000;
    private static final String ERROR_EMPTY_POS_ID_MSG = "position id is empty";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private volatile IInterstitialAdListener listener;
    private volatile boolean loaded;
    private volatile boolean destroyed;

    public InterstitialAd(Activity activity, String posId) {
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d(TAG, "InterstitialAd load posId=" + posId);
        loaded = false;
        if (posId == null || posId.isEmpty()) {
            deliver(() -> {
                Log.w(TAG, "InterstitialAd load failed posId=" + posId + " code=" + ERROR_EMPTY_POS_ID
                        + " msg=" + ERROR_EMPTY_POS_ID_MSG);
                listener.onAdFailed(ERROR_EMPTY_POS_ID, ERROR_EMPTY_POS_ID_MSG);
            });
            return;
        }
        deliver(() -> {
            loaded = true;
            Log.d(TAG, "InterstitialAd loaded posId=" + posId);
            listener.onAdReady();
        });
    }

    // A loaded ad is shown once; the next show needs another successful load.
    public void showAd() {
        if (destroyed || !loaded) {
            Log.d(TAG, "InterstitialAd show ignored, no loaded ad posId=" + posId);
            return;
        }
        loaded = false;
        Log.d(TAG, "InterstitialAd show posId=" + posId);
        deliver(() -> listener.onAdShow());
        deliver(() -> listener.onAdClose());
    }

    public void destroyAd() {
        destroyed = true;
        loaded = false;
        Log.d(TAG, "InterstitialAd destroy posId=" + posId);
    }

    // Callbacks always go through the main looper, to the listener set at delivery time, and are
    // dropped once the ad is destroyed.
    private void deliver(Runnable callback) {
        handler.post(() -> {
            if (destroyed || listener == null) {
                Log.d(TAG, "InterstitialAd callback dropped posId=" + posId);
                return;
            }
            callback.run();
        });
    }
}
