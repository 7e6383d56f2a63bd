/*
 * Base for reward video ads. The constructor fixes adType so events are reported as
 * RewardVideoAdEvent, and show only stores the listener, ignoring userId and activity. Subclasses
 * drive status from Default and set the gotReward and shown flags, both false at start.
 */
package com.velvabex.admanager.ad;

import android.app.Activity;

import com.velvabex.admanager.model.AdType;

public abstract class BaseRewardVideoAd extends BaseAd {

    public interface AdListener {
        void onLoad();

        void onShow();

        void onError(String message);

        void onClose(boolean isClickedDownload, boolean isComplete, int rewardType, String rewardName, int rewardAmount);
    }

    public enum AdStatus {
        Default,
        Loading,
        Loaded,
        LocalLoaded,
        Showing,
        End
    }

    protected AdStatus status = AdStatus.Default;
    protected AdListener adListener = null;
    protected boolean gotReward = false;
    protected boolean shown = false;

    public BaseRewardVideoAd() {
        adType = AdType.RewardVideoAd;
    }

    public void show(String userId, Activity activity, AdListener adListener) {
        this.adListener = adListener;
    }
}
