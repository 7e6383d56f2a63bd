// Stand-in for the OPPO MobAd SDK's BannerAd: getAdView() is one plain grey view about 50dp high;
// loadAd gives onAdReady() then onAdShow() for a non-empty position id.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {

    private static final String TAG = "MobAdStub";
    private static final int ERROR_EMPTY_POS_ID = 10000;
    private static final String ERROR_EMPTY_POS_ID_MSG = "position id is empty";
    private static final int AD_VIEW_HEIGHT_DP = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final View adView;
    private volatile IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        this.posId = posId;
        adView = new View(activity) {
            // Wraps to its own height like a rendered banner (a plain View takes all the room given).
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                        resolveSize(getSuggestedMinimumHeight(), heightSpec));
            }
        };
        adView.setBackgroundColor(Color.GRAY);
        float density = activity.getResources().getDisplayMetrics().density;
        adView.setMinimumHeight(Math.round(AD_VIEW_HEIGHT_DP * density));
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    public void loadAd() {
        Log.d(TAG, "BannerAd load posId=" + posId);
        if (posId == null || posId.isEmpty()) {
            deliver(() -> {
                Log.w(TAG, "BannerAd load failed posId=" + posId + " code=" + ERROR_EMPTY_POS_ID
                        + " msg=" + ERROR_EMPTY_POS_ID_MSG);
                listener.onAdFailed(ERROR_EMPTY_POS_ID, ERROR_EMPTY_POS_ID_MSG);
            });
            return;
        }
        deliver(() -> {
            Log.d(TAG, "BannerAd loaded posId=" + posId);
            listener.onAdReady();
        });
        deliver(() -> {
            Log.d(TAG, "BannerAd show posId=" + posId);
            listener.onAdShow();
        });
    }

    // Callbacks always go through the main looper, to the listener set at delivery time.
    private void deliver(Runnable callback) {
        handler.post(() -> {
            if (listener == null) {
                Log.d(TAG, "BannerAd callback dropped posId=" + posId);
                return;
            }
            callback.run();
        });
    }
}
