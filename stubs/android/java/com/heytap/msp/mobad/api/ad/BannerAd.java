// Stand-in for the OPPO MobAd SDK's BannerAd: getAdView() is one plain grey view about 50dp high;
// loadAd gives onAdReady() then onAdShow() for a non-empty position id.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd extends StandInAd {

    private static final int AD_VIEW_HEIGHT_DP = 50;

    private final View adView;
    private volatile IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        super(posId);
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

    @Override
    Object listener() {
        return listener;
    }

    public void loadAd() {
        load(() -> show(listener::onAdReady, listener::onAdShow), (code, msg) -> listener.onAdFailed(code, msg));
    }
}
