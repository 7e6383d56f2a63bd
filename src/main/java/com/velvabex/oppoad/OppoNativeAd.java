/*
 * Wraps a native ad from the ad SDK. init creates the NativeAd with this object as its listener
 * and starts a load. On success it keeps the first ad, sends its first image URL once to the load
 * listener as JSON, and adds a blank View to the container. reportShow and reportClick pass that
 * View to the SDK, and a click only counts after a show was reported for the same ad.
 * setAdContainer must be called before a load succeeds, because the View is added to that
 * container.
 */
package com.velvabex.oppoad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.velvabex.admanager.ad.BaseNativeAd;
import com.velvabex.logutils.KLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoNativeAd extends BaseNativeAd implements INativeAdListener
{

    private String id;
    /**
     * Set to null after the first onAdLoad, so each setOnLoadListener call gets at most one
     * result.
     */
    private OppoAdSdk.NativeListener nativeListener;
    private NativeAd mAd;
    /**
     * The first ad from the latest successful load; null from the start of a load until it
     * succeeds.
     */
    private INativeAdData adData;
    private boolean showReported;
    /**
     * The blank View added to the container, also passed to the SDK as the shown and clicked view.
     */
    private View adView;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    //设置原生广告加载句柄
    public void setOnLoadListener(OppoAdSdk.NativeListener listener)
    {
        nativeListener = listener;
    }

    @Override
    public void destroy()
    {
        KLog.d(this, "原生广告 销毁：" + id);
        // Both checks are needed: adView exists only after a load that returned at least one
        // image.
        if (mAdContainer != null && adView != null)
        {
            mAdContainer.removeView(adView);
        }

        if (mAd != null)
        {
            mAd.destroyAd();
        }

        super.destroy();
    }

    @Override
    public void hide()
    {

    }

    @Override
    public void show(int offsetX, int offsetY, int maxWidth, int maxHeight)
    {

    }

    public void setAdContainer(FrameLayout container)
    {
        mAdContainer = container;
    }

    @Override
    public void init(Activity activity, String adPosId)
    {
        mActivity = activity;
        this.adPosId = adPosId;
        mAd = new NativeAd(activity, adPosId, this);
        loadAd();
    }

    private void loadAd()
    {
        // Clearing adData and adView first makes reportShow and reportClick fail until the new ad
        // arrives.
        adData = null;
        if (adView != null)
        {
            mAdContainer.removeView(adView);
        }
        adView = null;
        mAd.loadAd();
    }

    public void reportShow()
    {
        // A show is reported only when a loaded ad has its view and the SDK still reports the ad
        // as valid.
        if (adData != null && adView != null && adData.isAdValid())
        {
            adData.onAdShow(adView);
            showReported = true;
        }

        KLog.d(this, "原生广告 上报展示: %s %s", id, showReported ? "成功" : "失败");
    }

    public void reportClick()
    {
        // A click counts only after reportShow succeeded for the current ad. showReported is reset
        // on every new load.
        if (adData == null || adView == null || !showReported)
        {
            KLog.d(this, "原生广告上报点击：失败 %s", id);
            return;
        }

        adData.onAdClick(adView);

        KLog.d(this, "原生广告上报点击：成功 %s", id);
    }

    private void onAdLoad(String imageUrl)
    {
        if (nativeListener != null)
        {
            // The payload holds id and imageUrl, for example {"id": id, "imageUrl": first image
            // URL}.
            JSONObject data = new JSONObject();
            try
            {
                data.put("id", id);
                data.put("imageUrl", imageUrl);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            nativeListener.onLoad(data);
            nativeListener = null;
        }
    }

    @Override
    public void onAdSuccess(List<INativeAdData> list)
    {
        if (list != null && list.size() > 0)
        {
            // Reset for each new ad, so a click on it needs its own reported show.
            showReported = false;
            adData = list.get(0);
            KLog.d(this, "原生广告信息：%s", adData.getTitle());
            List<INativeAdFile> files = adData.getImgFiles();
            if (files.size() > 0)
            {
                KLog.d(this, "原生广告信息：%s", files.get(0).getUrl());
                onAdLoad(files.get(0).getUrl());

                // The View is created after the listener call, full width and 100 pixels high, at
                // the bottom centre of the container.
                adView = new View(mActivity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                adView.setLayoutParams(params);
                mAdContainer.addView(adView);
            }
            else
            {
                // An ad without images still answers the listener, with an empty imageUrl and no
                // view added.
                onAdLoad("");
            }
        }
    }

    @Override
    public void onAdFailed(NativeAdError nativeAdError)
    {
        // Both failure callbacks pass the SDK code and message to onError, then still answer a
        // waiting load listener with an empty imageUrl.
        onError(nativeAdError.code, nativeAdError.msg);
        onAdLoad("");
    }

    @Override
    public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData)
    {
        onError(nativeAdError.code, nativeAdError.msg);
        onAdLoad("");
    }
}
