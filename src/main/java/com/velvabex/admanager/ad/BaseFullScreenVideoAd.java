/*
 * Base for full screen video ads. The constructor fixes adType so events are reported as
 * FullScreenVideoAdEvent, and show only stores the listener, leaving loading and playback to
 * subclasses, which track status starting at Default.
 */
package com.velvabex.admanager.ad;

import android.app.Activity;

import com.velvabex.admanager.model.AdType;

public abstract class BaseFullScreenVideoAd extends BaseAd {

    public interface AdListener {
        void onShow(int advertId);

        void onClick();

        void onClose(int advertId);

        void onSkipped();
    }


    public enum AdStatus {
        Default,
        Loading,
        Loaded,
        LocalLoaded,
        Showing,
        End
    }

    protected AdStatus status = AdStatus.Default;
    protected AdListener adListener = null;

    public BaseFullScreenVideoAd() {
        adType = AdType.FullScreenVideoAd;
    }

    public void show(String userId, Activity activity, AdListener adListener) {
        this.adListener = adListener;
    }
}
