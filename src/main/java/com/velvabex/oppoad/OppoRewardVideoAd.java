/*
 * Wraps a reward video ad from the ad SDK. init replaces any earlier RewardVideoAd and starts a
 * preload, and status moves through Default, Loading and Loaded. show plays a Loaded ad at once.
 * If a load is running or none has started, show marks the request as waiting and onAdSuccess
 * plays it. Playback events are forwarded to adListener. A close or play error clears the request
 * and starts a new preload. Load failures clear the request or hand over to AdManager, depending
 * on the callback and code.
 */
package com.velvabex.oppoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.velvabex.admanager.AdManager;
import com.velvabex.admanager.ad.BaseRewardVideoAd;
import com.velvabex.admanager.model.AdType;
import com.velvabex.kutils.KConfig;
import com.velvabex.logutils.KLog;

import java.util.Locale;

public class OppoRewardVideoAd extends BaseRewardVideoAd
        implements IRewardVideoAdListener
{
    private RewardVideoAd mRewardVideoAd;
    /**
     * Set when show arrives before the ad has loaded. onAdSuccess checks it, and clearShow resets
     * it.
     */
    private boolean waitAdToShow = false;

    /**
     * 初始化激励视频广告
     *
     * @param activity 加载广告直接关联的 Activity
     * @param adPosId  广告ID
     */
    @Override
    public void init(Activity activity, String adPosId)
    {
        if (mActivity != activity)
        {
            mActivity = activity;
        }
        // The old ad is destroyed before a new one is built, so only one SDK ad object belongs to
        // this instance at a time.
        if (mRewardVideoAd != null)
        {
            mRewardVideoAd.destroyAd();
            mRewardVideoAd = null;
        }
        this.adPosId = adPosId;
        mRewardVideoAd = new RewardVideoAd(activity, this.adPosId, this);
        loadAd();
    }

    private void loadAd()
    {
        KLog.d(this, "preload reward video ad %s", adPosId);
        status = AdStatus.Loading;
        //激励视频加载
        gotReward = false;
        // Each load passes a fetch timeout of 3000 to the SDK.
        RewardVideoAdParams params = new RewardVideoAdParams.Builder()
                .setFetchTimeout(3000)
                .build();
        mRewardVideoAd.loadAd(params);
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy()
    {
        super.destroy();

        if (mRewardVideoAd != null)
        {
            mRewardVideoAd.destroyAd();
            mRewardVideoAd = null;
        }
    }

    /**
     * 展示广告
     */
    @Override
    public void show(final String adId, final Activity activity, AdListener adListener)
    {

        // show requires the same activity and position id that init used. Otherwise it reports an
        // error and returns without changing any state.
        if (activity != this.mActivity)
        {
            KLog.d(this, "reward video ad show error : show activity is not init activity.");
            adListener.onError("oppo reward video ad show error : show activity is not init activity.");
            return;
        }
        if (!adId.equals(this.adPosId))
        {
            KLog.d(this, "reward video ad show error : ad pos id is different.");
            adListener.onError("oppo reward video ad show error : ad pos id is different.");
            return;
        }
        if (status == AdStatus.Loaded)
        {
            //如果已有自动加载的广告
            super.show(adId, activity, adListener);
            showAd();
        }
        else
        {
            //如果没有加载的广告
            if (status == AdStatus.Loading)
            {
                super.show(adId, activity, adListener);
                waitAdToShow = true;
            }
            else if (status == AdStatus.Default)
            {
                super.show(adId, activity, adListener);
                waitAdToShow = true;
                //如果没有加载的广告
                loadAd();
            }
            else
            {
                // Any other status is only logged, and the listener is not called.
                KLog.d(this, "reward video is %s,please show later.", status.name());
            }
        }
    }

    public boolean isAdReady()
    {
        return status == AdStatus.Loaded;
    }

    /**
     * 广告成功加载回调
     */
    @Override
    public void onAdSuccess()
    {
        KLog.d(this, "reward video ad on success.");
        status = AdStatus.Loaded;
        // Without a waiting show, the ad stays Loaded until the next show plays it at once.
        if (waitAdToShow)
        {
            showAd();
        }
    }

    /**
     * 广告加载失败
     *
     * @param msg 失败信息
     */
    @Override
    public void onAdFailed(String msg)
    {
        KLog.d(this, "reward video ad on fail %s.", msg);
        if (adListener != null)
        {
            adListener.onError("");
        }
        // Nothing is retried here; the next show loads again.
        clearShow();
    }

    /**
     * 广告加载失败
     */
    @Override
    public void onAdFailed(int code, String msg)
    {
        KLog.d(this, "reward video ad on fail %d %s.", code, msg);
        // For code 1003 the error is reported and AdManager is asked right away for the next ad
        // with the current activity, and nothing is destroyed here. Any other code is reported as
        // "code:msg", for example 5 and "x" give "5:x". The SDK ad is then destroyed.
        if (code == 1003)
        {
            if (adListener != null)
            {
                adListener.onError("");
            }
            AdManager.getInstance().initNextAd(AdType.RewardVideoAd, mActivity);
        }
        else
        {
            if (adListener != null)
            {
                adListener.onError(String.format(Locale.CHINESE, "%d:%s", code, msg));
            }
            destroy();

            // The delay is AdRetryInterval seconds from MMKV. The default 10 gives 10 * 1000 =
            // 10000 ms before AdManager is asked, with a null activity.
            new Handler(Looper.getMainLooper()).postDelayed(() ->
            {
                AdManager.getInstance().initNextAd(AdType.RewardVideoAd, null);
            }, KConfig.getMMKV().getInt("AdRetryInterval", 10) * 1000);
        }
    }

    /**
     * 点击广告
     */
    @Override
    public void onAdClick(long value)
    {
        KLog.d(this, "reward video ad on click.");
    }

    /**
     * 视频播放开始
     */
    @Override
    public void onVideoPlayStart()
    {
        KLog.d(this, "reward video ad on video play start.");
        // Read at close time and passed to onClose together with gotReward.
        shown = true;
        if (adListener != null)
        {
            adListener.onShow();
        }
    }

    /**
     * 视频播放完成
     */
    @Override
    public void onVideoPlayComplete()
    {
        KLog.d(this, "reward video ad on video play complete.");
    }

    /**
     * 视频播放错误
     */
    @Override
    public void onVideoPlayError(String msg)
    {
        KLog.d(this, "reward video ad on video play error : %s.", msg);
        if (adListener != null)
        {
            adListener.onError("");
        }
        // Clears the request and starts a fresh preload, so a later show can find the ad Loaded.
        reset();
    }

    /**
     * 视频播放关闭
     */
    @Override
    public void onVideoPlayClose(long value)
    {
        KLog.d(this, "reward video ad on video play close %d.", value);
        if (adListener != null)
        {
            // Only shown and gotReward carry information; the other three arguments are always
            // zero or empty.
            adListener.onClose(shown, gotReward, 0, "", 0);
        }
        reset();
    }

    /**
     * 打开广告落地页
     */
    @Override
    public void onLandingPageOpen()
    {
        KLog.d(this, "reward video ad on loading page open.");
    }

    /**
     * 落地页关闭
     * The video is still up; its own close (onVideoPlayClose) reports the result and reloads.
     */
    @Override
    public void onLandingPageClose()
    {
        KLog.d(this, "reward video ad on loading page close.");
    }

    @Override
    public void onReward(Object... args)
    {
        KLog.d(this, "reward video ad on reward.");
        gotReward = true;
    }

    private void reset()
    {
        clearShow();
        loadAd();
    }

    /**
     * Drops the listener and any pending show, and sets the status back to Default, so the next
     * show loads again.
     */
    private void clearShow()
    {
        // The listener is dropped before any later callbacks, so events after this point reach no
        // caller.
        adListener = null;
        status = AdStatus.Default;
        waitAdToShow = false;
    }

    private void showAd()
    {
        // Playback is started on the activity's UI thread, whatever thread called show or
        // onAdSuccess.
        mActivity.runOnUiThread(() -> mRewardVideoAd.showAd());
    }
}
