/*
 * Shows a full-screen video ad through the SDK that BaseAdHelper's getAdSdk resolves, using the
 * platform and ad position of the adSequeue entry at currUseIndex. When getAdSdk returns null it
 * only logs, and the listener is never called.
 */
package com.velvabex.admanager.adhelper;

import android.app.Activity;

import com.velvabex.admanager.BaseAdSdk;
import com.velvabex.admanager.ad.BaseFullScreenVideoAd;
import com.velvabex.admanager.model.AdType;

public class FullScreenVideoAdHelper extends BaseAdHelper {

    public FullScreenVideoAdHelper()
    {
        super(AdType.FullScreenVideoAd);
    }

    public void showAd(Activity activity, BaseFullScreenVideoAd.AdListener listener)
    {
        BaseAdSdk sdk = getAdSdk();
        if(sdk != null)
        {
            log("Try to show full screen video ad platform:%s adPos:%s",adSequeue.get(currUseIndex).adPlatform.name(), adSequeue.get(currUseIndex).adPos);
            // The caller's listener is handed to the SDK unchanged; this helper adds no callbacks
            // of its own.
            sdk.showFullScreenVideoAd(activity, adSequeue.get(currUseIndex).adPos,listener);
        }
        else
        {
            log("FullScreenVideoAd show error : sdk is null");
        }
    }
}
