/*
 * Shows a splash ad through the SDK of the entry chosen by the last initNextAd. Every path where
 * this helper cannot show the ad calls listener.onClose, so the caller moves on as if the splash
 * had ended.
 */
package com.velvabex.admanager.adhelper;

import android.app.Activity;

import com.velvabex.admanager.BaseAdSdk;
import com.velvabex.admanager.ad.BaseSplashAd;
import com.velvabex.admanager.model.AdType;

public class SplashAdHelper extends BaseAdHelper {

    public SplashAdHelper()
    {
        super(AdType.SplashAd);
    }

    public void showAd(Activity activity, BaseSplashAd.AdListener listener)
    {
        // An empty list would also make getAdSdk return null. This branch only skips the log line
        // and goes straight to onClose.
        if(adSequeue.size() > 0)
        {
            BaseAdSdk sdk = getAdSdk();
            if(sdk != null)
            {
                log("Try to show splash ad platform:%s adPos:%s",adSequeue.get(currUseIndex).adPlatform.name(),adSequeue.get(currUseIndex).adPos);
                sdk.showSplashAd(activity, adSequeue.get(currUseIndex).adPos,listener);
            }
            else
            {
                log("SplashAd show error : sdk is null, platform is %s",currPlatformName());
                // onClose is used for failure too, so callers cannot tell a failed splash from one
                // that finished.
                listener.onClose();
            }
        }
        else
        {
            listener.onClose();
        }
    }
}
