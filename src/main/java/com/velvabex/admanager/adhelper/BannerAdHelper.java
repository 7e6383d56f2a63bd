/*
 * Wraps the banner calls of whichever SDK matches the entry picked by BaseAdHelper.initNextAd. It
 * keeps a count of outstanding shows, so that nested show and hide pairs only hide the banner when
 * the last caller hides it. hideAllBanner hides at once and leaves the count alone. clearAllBanner
 * zeroes the count and then hides.
 */
package com.velvabex.admanager.adhelper;

import android.app.Activity;

import com.velvabex.admanager.BaseAdSdk;
import com.velvabex.admanager.model.AdType;
import com.velvabex.logutils.KLog;

public class BannerAdHelper extends BaseAdHelper {
    /**
     * Number of showAd calls not yet matched by hideBanner. A call counts even when no SDK was
     * found.
     */
    private int showCount = 0;

    public BannerAdHelper()
    {
        super(AdType.BannerAd);
    }

    public void showAd(Activity activity, int posX, int posY, int width, int height)
    {
        BaseAdSdk sdk = getAdSdk();
        // The count goes up before the SDK check, so a failed show still needs a matching hide.
        // For example, two shows and then one hide leave 1, and the banner stays up. The second
        // hide reaches 0 and hides it.
        showCount++;
        if(sdk != null)
        {
            KLog.d(this,"Try to show banner ad platform:%s adPos:%s",adSequeue.get(currUseIndex).adPlatform.name(),adSequeue.get(currUseIndex).adPos);
            sdk.showBannerAd(posX,posY,width,height);
        }
        else
        {
            KLog.d(this,"Banner show error : sdk is null, platform is %s",currPlatformName());
        }
    }

    public void hideBanner()
    {
        // Clamped at 0, so extra hides never go negative, and each surplus hide still reaches the
        // hide call below.
        showCount = Math.max(0, showCount - 1);
        if(showCount <= 0)
        {
            BaseAdSdk sdk = getAdSdk();
            if(sdk != null)
            {
                KLog.d(this,"Try to hide banner ad platform:%s adPos:%s", adSequeue.get(currUseIndex).adPlatform.name(), adSequeue.get(currUseIndex).adPos);
                sdk.hideBanner();
            }
            else
            {
                KLog.d(this,"Banner hide error : sdk is null, platform is %s", currPlatformName());
            }
        }
    }

    public void hideAllBanner()
    {
        // Leaves showCount unchanged. After this, hideBanner keeps counting down from the old
        // value, so with a count of 2 the next hideBanner leaves 1 and skips the hide call.
        BaseAdSdk sdk = getAdSdk();
        if(sdk != null)
        {
            KLog.d(this,"Try to hide banner ad platform:%s adPos:%s", adSequeue.get(currUseIndex).adPlatform.name(), adSequeue.get(currUseIndex).adPos);
            sdk.hideBanner();
        }
        else
        {
            KLog.d(this,"Banner hide error : sdk is null, platform is %s", currPlatformName());
        }
    }

    public void resumeShowBanner()
    {
    }

    public void clearAllBanner()
    {
        // After the reset, a later hideBanner keeps the count at 0 and still hides.
        showCount = 0;
        BaseAdSdk sdk = getAdSdk();
        if(sdk != null)
        {
            KLog.d(this,"Try to hide banner ad platform:%s adPos:%s", adSequeue.get(currUseIndex).adPlatform.name(), adSequeue.get(currUseIndex).adPos);
            sdk.hideBanner();
        }
        else
        {
            KLog.d(this,"Banner hide error : sdk is null, platform is %s", currPlatformName());
        }
    }
}
