/*
 * Holds the state shared by all ad types and turns ad lifecycle points into reported events.
 * Subclass constructors set adType, and init supplies the position id. Each send method logs and
 * then goes through sentAdEvent, which picks the event name from adType and passes a JSON payload
 * to KUtils.sentEvent. The earn event also posts the ecpm, user id and type name over HTTP.
 */
package com.velvabex.admanager.ad;

import android.app.Activity;
import android.os.Build;

import com.velvabex.admanager.model.AdType;
import com.velvabex.kutils.KConfig;
import com.velvabex.kutils.KUtils;
import com.velvabex.logutils.KLog;
import com.velvabex.netutils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAd {
    protected Activity mActivity;

    /**
     * Stays Invalid when no subclass constructor sets it, and in that case events are sent under
     * UnknownAdEvent.
     */
    protected AdType adType = AdType.Invalid;
    protected String adPosId = "";
    /**
     * Stays 0 unless a subclass sets it; it is passed as the event value only for OnEarn.
     */
    protected int ecpm = 0;

    public String getAdPosId() {
        return adPosId;
    }

    public abstract void init(Activity activity, String adPosId);

    /**
     * adType and ecpm survive this, so events sent afterwards carry an empty adPosId.
     */
    public void destroy() {
        mActivity = null;
        adPosId = "";
    }

    /**
     * The code is sent as the event's code field.
     */
    protected void onError(int code, String desc) {
        // The description is carried in the payload's msg field.
        KLog.d(this, "%s onError: code:%d msg:%s", adType.name(), code, desc);
        sentAdEvent("OnError", code, desc);
    }

    protected void sendOnLoadEvent() {
        KLog.d(this, "%s on load.", adType.name());
        sentAdEvent("OnLoad", 0, "");
    }

    protected void sendOnShowEvent() {
        KLog.d(this, "%s on show.", adType.name());
        sentAdEvent("OnShow", 0, "");
    }

    protected void sendOnClickEvent() {
        KLog.d(this, "%s on click.", adType.name());
        sentAdEvent("OnClick", 0, "");
    }

    protected void sendOnCompleteEvent() {
        KLog.d(this, "%s on complete.", adType.name());
        sentAdEvent("OnComplete", 0, "");
    }

    protected void sendOnCloseEvent() {
        KLog.d(this, "%s on close.", adType.name());
        sentAdEvent("OnClose", 0, "");
    }

    /**
     * The OnEarn event goes out before the HTTP report. The user id comes from config and falls
     * back to "-1", and the reply to the post, whether success or failure, is only logged.
     */
    protected void sendOnEarnEvent() {
        // 广告Ecpm上报
        KLog.d(this, "on earn %d分", ecpm);
        sentAdEvent("OnEarn", 0, "");
        JSONObject params = new JSONObject();
        try {
            params.put("userId", KConfig.getString("UserId", "-1"));
            params.put("ecpm", ecpm);
            params.put("adType", adType.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.httpPostWithAppid("https://api.example/default/user/videoAd", params, new HttpUtils.HttpListener() {
            @Override
            public void onSuccess(JSONObject data) {
                KLog.d(adType.name(), "report ecpm " + data.toString());
            }

            @Override
            public void onFail(JSONObject errData) {
                KLog.d(adType.name(), "report ecpm error " + errData.toString());
            }
        });
    }

    /**
     * For example, a reward video ad with ecpm 150 firing OnEarn sends RewardVideoAdEvent with
     * value 150, while its OnShow sends value 0; the device model is added to every payload.
     */
    private void sentAdEvent(String event, int code, String msg) {
        String eventName = "";
        switch (adType) {
            case SplashAd:
                eventName = "SplashAdEvent";
                break;
            case RewardVideoAd:
                eventName = "RewardVideoAdEvent";
                break;
            case BannerAd:
                eventName = "BannerAdEvent";
                break;
            case FullScreenVideoAd:
                eventName = "FullScreenVideoAdEvent";
                break;
            case InterstitialAd:
                eventName = "InterstitialAdEvent";
                break;
            case NativeAd:
                eventName = "NativeAdEvent";
                break;
            default:
                eventName = "UnknownAdEvent";
                break;
        }
        JSONObject sentData = new JSONObject();
        try {
            sentData.put("adPosId", adPosId);
            sentData.put("event", event);
            sentData.put("code", code);
            sentData.put("msg", msg);
            sentData.put("device", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KUtils.sentEvent(eventName, event.equals("OnEarn") ? ecpm : 0, sentData.toString());
    }

    public void log(String message, Object... args) {
        KLog.d(this, message, args);
    }
}
