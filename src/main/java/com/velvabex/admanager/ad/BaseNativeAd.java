package com.velvabex.admanager.ad;

import android.widget.FrameLayout;

import com.velvabex.admanager.model.AdType;

/**
 * The constructor sets adType, so this ad's events are reported as NativeAdEvent.
 */
public abstract class BaseNativeAd extends BaseAd {
    protected FrameLayout mAdContainer;

    public BaseNativeAd() {
        adType = AdType.NativeAd;
    }

    public abstract void show(int offsetX, int offsetY, int maxWidth, int maxHeight);

    public abstract void hide();
}
