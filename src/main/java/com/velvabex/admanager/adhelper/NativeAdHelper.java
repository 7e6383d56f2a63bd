/*
 * Shows and hides a native ad in a given screen rectangle through the SDK of the entry chosen by
 * the last initNextAd. When no SDK is found, both methods only write a log line through the
 * inherited log helper.
 */
package com.velvabex.admanager.adhelper;

import android.app.Activity;

import com.velvabex.admanager.BaseAdSdk;
import com.velvabex.admanager.model.AdType;

public class NativeAdHelper extends BaseAdHelper {

    public NativeAdHelper()
    {
        super(AdType.NativeAd);
    }

    public void show(Activity activity, int posX, int posY, int width, int height)
    {
        BaseAdSdk sdk = getAdSdk();
        if(sdk != null)
        {
            log("Try to show native ad platform:%s adPos:%s", adSequeue.get(currUseIndex).adPlatform.name(), adSequeue.get(currUseIndex).adPos);
            // Position and size go to the SDK exactly as given, with no checks at this level.
            sdk.showNativeAd(posX,posY,width,height);
        }
        else
        {
            log("NativeAd show error : sdk is null, platform is %s", currPlatformName());
        }
    }

    public void hide()
    {
        BaseAdSdk sdk = getAdSdk();
        if(sdk != null)
        {
            log("Try to hide NativeAd platform:%s adPos:%s", adSequeue.get(currUseIndex).adPlatform.name(), adSequeue.get(currUseIndex).adPos);
            // Runs on every call that finds an SDK. No show count is kept here, unlike the banner
            // helper.
            sdk.hideNativeAd();
        }
        else
        {
            log("NativeAd hide error : sdk is null, platform is %s", currPlatformName());
        }
    }
}
