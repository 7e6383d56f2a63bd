/*
 * Base for splash ads that reports events as SplashAdEvent. The default show stores the listener
 * and closes it at once, so a subclass that does not override show ends the splash immediately;
 * the listener must be non-null.
 */
package com.velvabex.admanager.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.velvabex.admanager.model.AdType;

public abstract class BaseSplashAd extends BaseAd {

    public interface AdListener {
        void onClose();
    }

    protected enum AdStatus {
        Default,
        Loading,
        Loaded,
        Showing,
        End
    }

    protected AdStatus status = AdStatus.Default;
    protected AdListener adListener;
    protected FrameLayout mAdContainer;

    public BaseSplashAd() {
        adType = AdType.SplashAd;
    }

    public void show(String userId, Activity activity, AdListener adListener) {
        this.adListener = adListener;
        adListener.onClose();
    }
}
