/*
 * Asks the SDK that getAdSdk resolves to show an interstitial at the ad position of the adSequeue
 * entry at currUseIndex. It logs the platform and position first, and when there is no SDK it only
 * logs. Unlike the full-screen helper, it takes no listener.
 */
package com.velvabex.admanager.adhelper;

import android.app.Activity;

import com.velvabex.admanager.BaseAdSdk;
import com.velvabex.admanager.model.AdType;

public class InterstitialAdHelper extends BaseAdHelper {

    public InterstitialAdHelper()
    {
        super(AdType.InterstitialAd);
    }

    public void showAd(Activity activity)
    {
        BaseAdSdk sdk = getAdSdk();
        if(sdk != null)
        {
            log("Try to show interstitial ad platform:%s adPos:%s",adSequeue.get(currUseIndex).adPlatform.name(), adSequeue.get(currUseIndex).adPos);
            sdk.showInterstitialAd(activity, adSequeue.get(currUseIndex).adPos);
        }
        else
        {
            log("InterstitialAd show error : sdk is null");
        }
    }
}
