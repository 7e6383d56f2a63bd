/*
 * Wraps a splash ad from the ad SDK. init only records the activity and position id. show stores
 * the listener and builds a SplashAd from fetch timeout, title and description parameters. Every
 * ending, whether dismissal, either load failure or an exception while building, calls
 * adListener.onClose. Dismissal and failures also destroy the SDK ad.
 */
package com.velvabex.oppoad;

import android.app.Activity;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.velvabex.admanager.ad.BaseSplashAd;
import com.velvabex.kutils.KConfig;
import com.velvabex.logutils.KLog;

public class OppoSplashAd extends BaseSplashAd
        implements ISplashAdListener
{

    private SplashAd mAd;

    @Override
    public void init(Activity activity, String adPosId)
    {
        if (mActivity != activity)
        {
            mActivity = activity;
        }
        this.adPosId = adPosId;
    }

    @Override
    public void show(
            String adPosId, Activity activity, AdListener adListener)
    {
        // The listener is stored before the ad is built, so callbacks from the new SplashAd find
        // it.
        this.adListener = adListener;
        this.mActivity = activity;

        try
        {
            // Title and description both come from the AppName setting, with an empty default.
            SplashAdParams params = new SplashAdParams.Builder()
                    .setFetchTimeout(3000)
                    //设置应用名称
                    .setTitle(KConfig.getString("AppName", ""))
                    .setDesc(KConfig.getString("AppName", ""))
                    .build();
            mAd = new SplashAd(activity, adPosId, this, params);
        }
        catch (Exception e)
        {
            // When building throws, onClose is called on the parameter directly, and mAd keeps
            // whatever it held before.
            KLog.d(this, "splash init error %s", e);
            adListener.onClose();
        }
    }

    /**
     * 关闭事件
     */
    @Override
    public void onAdDismissed()
    {
        KLog.d(this, "splash ad on dismissed.");
        destroyAndClose();
    }

    /**
     * Dismissal and load failures end the same way. Load failures are reported as a close, not an
     * error, so the caller proceeds as after a normal dismissal.
     */
    private void destroyAndClose()
    {
        // mAd is null if no SplashAd was ever built.
        if (mAd != null)
        {
            mAd.destroyAd();
        }
        if (adListener != null)
        {
            adListener.onClose();
        }
    }

    @Override
    public void onAdShow(String msg)
    {
        // Show events are only logged and are not forwarded to the listener.
        KLog.d(this, "splash ad on show. msg:%s", msg);
    }

    /**
     * 广告曝光
     */
    @Override
    public void onAdShow()
    {
        KLog.d(this, "splash ad on show.");
    }

    /**
     * 广告加载失败
     *
     * @param msg 失败信息
     */
    @Override
    public void onAdFailed(String msg)
    {
        KLog.d(this, "splash ad on failed %s.", msg);
        destroyAndClose();
    }

    /**
     * 广告加载失败
     */
    @Override
    public void onAdFailed(int code, String msg)
    {
        KLog.d(this, "splash ad on failed %d %s.", code, msg);
        destroyAndClose();
    }

    @Override
    public void onAdClick()
    {
        // Clicks are only logged; the listener is not told.
        KLog.d(this, "splash ad on click.");
    }
}
