/*
 * Reads the KConfig string "AdSequeue" as a JSON object and takes the list stored under this ad
 * type's key, parsed with Gson into config entries. Each entry's platform string is mapped to an
 * AdPlatform, and the result is logged. initNextAd moves a round-robin index through that list and
 * asks the matching SDK to prepare the ad. getAdSdk and currPlatformName read the same index.
 * Because the index starts at -1, subclasses find no SDK until initNextAd has run at least once.
 */
package com.velvabex.admanager.adhelper;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvabex.admanager.AdManager;
import com.velvabex.admanager.BaseAdSdk;
import com.velvabex.admanager.model.AdConfigItem;
import com.velvabex.admanager.model.AdPlatform;
import com.velvabex.admanager.model.AdType;
import com.velvabex.kutils.KConfig;
import com.velvabex.logutils.KLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAdHelper {
    /**
     * Ordered entries for this ad type. The list is empty when the config is not valid JSON or has
     * no key for the type.
     */
    protected List<AdConfigItem> adSequeue;
    /**
     * -1 means no entry chosen yet. Otherwise it is an index into adSequeue, set only by
     * initNextAd.
     */
    protected int currUseIndex = -1;
    protected AdType adType;

    public BaseAdHelper(AdType adType)
    {
        this.adType = adType;
        try {
            // With no stored config the default "{}" parses, getString then throws JSONException
            // for the missing key, and the catch leaves an empty list.
            JSONObject sequences = new JSONObject(KConfig.getString("AdSequeue","{}"));
            String type = "";
            switch (adType) {
                case BannerAd -> type = "bannerAd";
                case NativeAd -> type = "nativeAd";
                case RewardVideoAd -> type = "rewardVideoAd";
                case SplashAd -> type = "splashAd";
                case FullScreenVideoAd -> type = "fullScreenVideoAd";
                case InterstitialAd -> type = "interstitialAd";
            }
            Gson gson = new Gson();
            adSequeue = gson.fromJson(sequences.getString(type), new TypeToken<List<AdConfigItem>>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
            adSequeue = new ArrayList<>();
        }
        KLog.d("AdManager","******  %sConfig *****",adType.name());
        for (int i = 0; i < adSequeue.size(); i++) {
            AdConfigItem item = adSequeue.get(i);
            // Platform names must match exactly, case included, as they appear in the config. Any
            // other name leaves adPlatform null, so the entry finds no SDK.
            switch (item.platform)
            {
                case "tencent" -> item.adPlatform = AdPlatform.Tencent;
                case "oppo" -> item.adPlatform = AdPlatform.Oppo;
                case "XiaoMi" -> item.adPlatform = AdPlatform.XiaoMi;
                case "TopOn" -> item.adPlatform = AdPlatform.TopOn;
                case "KuaiShou" -> item.adPlatform = AdPlatform.KuaiShou;
                case "m4399" -> item.adPlatform = AdPlatform.M4399;
                case "toutiao" -> item.adPlatform = AdPlatform.Toutiao;
                case "M233" -> item.adPlatform = AdPlatform.M233;
                case "KuaiShouAll" -> item.adPlatform = AdPlatform.KuaiShouAll;
                case "GroMore" -> item.adPlatform = AdPlatform.GroMore;
            }
            KLog.d("AdManager","%s appid:%s  adPos:%s",
                    String.valueOf(item.adPlatform),
                    item.appid,
                    item.adPos
            );
        }
        KLog.d("AdManager","********************");
    }

    /**
     * The current entry's platform for log lines, or "none" before initNextAd, with no entries, or
     * when the config named no known platform.
     */
    protected String currPlatformName()
    {
        if(currUseIndex < 0 || currUseIndex >= adSequeue.size() || adSequeue.get(currUseIndex).adPlatform == null)
        {
            return "none";
        }
        return adSequeue.get(currUseIndex).adPlatform.name();
    }

    public void log(String msg,Object... args)
    {
        KLog.d(this,msg,args);
    }

    public void initNextAd(Activity activity)
    {
        if(adSequeue != null && adSequeue.size() > 0)
        {
            // Round robin over the entries. With 3 entries, successive calls give 0, 1, 2, 0,
            // starting from -1. The index advances even when the chosen entry has no SDK.
            currUseIndex = (currUseIndex+1) % adSequeue.size();
            AdConfigItem item = adSequeue.get(currUseIndex);
            // When no SDK comes back, nothing is prepared but the index has still moved. Later
            // show calls on this entry then take their "sdk is null" paths.
            BaseAdSdk sdk = AdManager.getInstance().getAdSdk(item.adPlatform);
            if(sdk != null)
            {
                sdk.initAd(adType,activity,item.adPos);
            }
        }
    }

    protected BaseAdSdk getAdSdk()
    {
        if(adSequeue.size() > 0)
        {
            // This range check also rejects -1, the value before the first initNextAd.
            if(currUseIndex < adSequeue.size() && currUseIndex >= 0)
            {
                return AdManager.getInstance().getAdSdk(adSequeue.get(currUseIndex).adPlatform);
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }
}
