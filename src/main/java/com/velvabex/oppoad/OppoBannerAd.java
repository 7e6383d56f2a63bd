/*
 * Wraps the SDK BannerAd in a bottom-anchored container added over the activity content and kept
 * invisible until show. init builds the container, ad and view on the UI thread and starts
 * loading. onAdReady records the ad view's size in dip. show later uses that size to shrink the
 * view to the requested maximum and offset it. The SDK callbacks are forwarded to the base-class
 * events.
 */
package com.velvabex.oppoad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.velvabex.admanager.ad.BaseBannerAd;
import com.velvabex.kutils.KUtils;
import com.velvabex.logutils.KLog;

public class OppoBannerAd extends BaseBannerAd implements IBannerAdListener {
    private BannerAd mAd;
    private View mAdView;
    /**
     * Measured ad view size in dip, 0 until onAdReady runs.
     */
    private int adWidth = 0, adHeight = 0;

    @Override
    public void init(Activity activity, String adPosId) {
        mActivity = activity;
        this.adPosId = adPosId;

        // All view work is posted to the UI thread, so mAd and mAdView may still be null right
        // after init returns.
        mActivity.runOnUiThread(() -> {
            mAdContainer = new FrameLayout(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mAdContainer.setLayoutParams(params);
            activity.addContentView(mAdContainer, params);
            // The banner loads while hidden; only show makes the container visible.
            mAdContainer.setVisibility(View.INVISIBLE);

            mAd = new BannerAd(activity, adPosId);
            mAd.setAdListener(this);
            mAdView = mAd.getAdView();
            if (mAdView != null) {
                FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                mAdContainer.addView(mAdView, adViewParams);
            } else {
                KLog.d(this, "OPPO banner ad view is null");
            }
            loadAd();
        });
    }

    private void loadAd() {
        mAd.loadAd();
    }

    @Override
    public void show(int offsetX, int offsetY, int maxWidth, int maxHeight) {
        // If the SDK returned no ad view, show does nothing.
        if (mAdView != null) {
            mActivity.runOnUiThread(() -> {
                mAdContainer.setVisibility(View.VISIBLE);
                float scale = 1.0f;
                if (maxWidth > 0) {
                    // Scale can only shrink: with adWidth 360 dip and maxWidth converting to 300
                    // dip, scale is min(1, 300/360), about 0.83, and a non-positive max leaves it
                    // at 1.
                    scale = Math.min(1.0f, (KUtils.px2dip(mActivity, maxWidth) * 1.0f / adWidth));
                }
                if (maxHeight > 0) {
                    scale = Math.min(scale, (KUtils.px2dip(mActivity, maxHeight) * 1.0f / adHeight));
                }

                mAdView.setScaleX(scale);
                mAdView.setScaleY(scale);

                // offsetX is applied in pixels and is not adjusted for the scale.
                mAdView.setTranslationX(offsetX);
                // Scaling pivots on the view's center, which lifts the bottom edge by half the
                // lost height; for example, a height converting to 300 px at scale 0.5 shifts the
                // view 75 px back down before offsetY raises it.
                mAdView.setTranslationY(KUtils.dip2px(mActivity, adHeight) * (1.0f - scale) / 2f - offsetY);
            });
        }
    }

    @Override
    public void hide() {
        // Only visibility changes; the loaded ad and its scale and translation stay as they are
        // for the next show.
        mActivity.runOnUiThread(() -> mAdContainer.setVisibility(View.INVISIBLE));
    }

    @Override
    public void onAdReady() {
        // Size is captured in dip when the ad is ready, the unit show compares and converts. Until
        // then both values are 0, a ratio divided by 0 is infinite, and the scale stays at 1.
        adWidth = KUtils.px2dip(mActivity, mAdView.getWidth());
        adHeight = KUtils.px2dip(mActivity, mAdView.getHeight());
        sendOnLoadEvent();
    }

    @Override
    public void onAdClose() {
        sendOnCloseEvent();
    }

    @Override
    public void onAdShow() {
        sendOnShowEvent();
    }

    @Override
    public void onAdFailed(String s) {
        // The message-only failure reports code -1.
        onError(-1, s);
    }

    @Override
    public void onAdFailed(int code, String msg) {
        onError(code, msg);
    }

    @Override
    public void onAdClick() {
        KLog.d(this, "OPPO Banner on click");
        sendOnClickEvent();
    }
}
