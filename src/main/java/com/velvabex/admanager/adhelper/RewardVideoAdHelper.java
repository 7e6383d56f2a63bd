/*
 * Shows a reward video through the SDK of the entry chosen by the last initNextAd, passing that
 * entry's adPos and the caller's listener. It also reports readiness by asking the same SDK.
 */
package com.velvabex.admanager.adhelper;

import android.app.Activity;

import com.velvabex.admanager.BaseAdSdk;
import com.velvabex.admanager.ad.BaseRewardVideoAd;
import com.velvabex.admanager.model.AdType;

import java.util.Locale;

public class RewardVideoAdHelper extends BaseAdHelper {

    public RewardVideoAdHelper()
    {
        super(AdType.RewardVideoAd);
    }

    public void showAd(Activity activity, BaseRewardVideoAd.AdListener listener)
    {
        BaseAdSdk sdk = getAdSdk();
        if(sdk != null)
        {
            log("Try to show reward video ad platform:%s adPos:%s",adSequeue.get(currUseIndex).adPlatform.name(), adSequeue.get(currUseIndex).adPos);
            // The SDK receives this entry's adPos, so the slot shown matches the one passed to
            // initAd for the same entry.
            sdk.showRewardVideoAd(activity, adSequeue.get(currUseIndex).adPos,listener);
        }
        else
        {
            // The same message is logged and sent to listener.onError, so the caller is told of
            // the failure instead of waiting for a callback.
            String error = String.format(Locale.CHINESE,"RewardVideoAd show error : sdk is null, platform is %s",currPlatformName());
            log(error);
            listener.onError(error);
        }
    }

    public boolean isRewardVideoAdReady()
    {
        // Returns false when no entry is chosen yet, the list is empty, or no SDK matches the
        // current platform.
        BaseAdSdk sdk = getAdSdk();
        if(sdk != null)
        {
            return sdk.isRewardVideoAdReady();
        }
        else
        {
            return false;
        }
    }
}
