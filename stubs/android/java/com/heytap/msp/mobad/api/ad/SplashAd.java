// Stand-in for the OPPO MobAd SDK's SplashAd: constructing it starts the fetch; a non-empty
// position id gives onAdShow() then onAdDismissed(), an empty one onAdFailed(10000, msg).
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class SplashAd {

    private static final String TAG = "MobAdStub";
    private static final int ERROR_EMPTY_POS_ID = 10000;
    private static final String ERROR_EMPTY_POS_ID_MSG = "position id is empty";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final ISplashAdListener listener;
    private volatile boolean destroyed;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        this.posId = posId;
        this.listener = listener;
        Log.d(TAG, "SplashAd load posId=" + posId);
        if (posId == null || posId.isEmpty()) {
            deliver(() -> {
                Log.w(TAG, "SplashAd load failed posId=" + posId + " code=" + ERROR_EMPTY_POS_ID
                        + " msg=" + ERROR_EMPTY_POS_ID_MSG);
                listener.onAdFailed(ERROR_EMPTY_POS_ID, ERROR_EMPTY_POS_ID_MSG);
            });
            return;
        }
        deliver(() -> {
            Log.d(TAG, "SplashAd loaded posId=" + posId);
            Log.d(TAG, "SplashAd show posId=" + posId);
            listener.onAdShow();
        });
        deliver(() -> {
            Log.d(TAG, "SplashAd dismissed posId=" + posId);
            listener.onAdDismissed();
        });
    }

    public void destroyAd() {
        destroyed = true;
        Log.d(TAG, "SplashAd destroy posId=" + posId);
    }

    // Callbacks always go through the main looper, and are dropped once the ad is destroyed.
    private void deliver(Runnable callback) {
        handler.post(() -> {
            if (destroyed || listener == null) {
                Log.d(TAG, "SplashAd callback dropped posId=" + posId);
                return;
            }
            callback.run();
        });
    }
}
