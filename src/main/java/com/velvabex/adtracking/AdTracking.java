/*
 * Static tracking entry point. initSDK stores the application and config. Each report sends a GET
 * to the report server with an event type: 1 for activation, 2 for register, 3 for purchase, 25
 * for key actions. When the listener receives 0, the matching event is forwarded to the ocean
 * engine SDK through AppLog and GameReportHelper. The activation report also chains into a
 * register report. Until initSDK runs, every public report method returns without doing anything.
 */
package com.velvabex.adtracking;

import android.app.Application;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.velvabex.logutils.KLog;
import com.velvabex.netutils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTracking {
    private static final String TAG = "AdTracking";
    /**
     * Set by initSDK and never cleared. Every public report method checks it first, so config is
     * non-null whenever they proceed.
     */
    private static boolean sdkInitAlready = false;
    /**
     * Set only after AppLog.init has run. Register and purchase forwarding to the ocean engine SDK
     * is skipped until then.
     */
    private static boolean hasInitOceanEngine = false;
    private static Application mApplication = null;
    private static ConfigBuilder config = null;

    /**
     * Each setter returns the builder for chaining. build returns the same instance with no
     * checks, and unset fields stay empty strings.
     */
    public static class ConfigBuilder
    {
        private String oceanEngineAppId = "";
        private String deviceId = "";
        private String userId = "";

        public ConfigBuilder setOceanEngineAppId(String appid)
        {
            oceanEngineAppId = appid;
            return this;
        }

        public ConfigBuilder setDeviceId(String deviceId)
        {
            this.deviceId = deviceId;
            return this;
        }

        public ConfigBuilder setUserId(String userId)
        {
            this.userId = userId;
            return this;
        }

        public ConfigBuilder build()
        {
            return this;
        }
    }

    public static void initSDK(Application application,ConfigBuilder initConfig)
    {
        mApplication = application;
        config = initConfig;
        sdkInitAlready = true;
    }

    //读取安卓渠道
    public static String readChannel(Application mApplication)
    {
        return HumeSDK.getChannel(mApplication);
    }

    private static void reportInitToOceanEngine() {
        // Skips the ocean engine SDK entirely when no app id was configured, so hasInitOceanEngine
        // stays false.
        if(!sdkInitAlready || config.oceanEngineAppId.equals("")) return;
        String channel = readChannel(mApplication);
        // An empty channel is replaced with a fixed default label before AppLog is started.
        if(channel.equals("")) channel = "官方";
        InitConfig initConfig = new InitConfig(config.oceanEngineAppId, channel);
        initConfig.setUriConfig(0);
        initConfig.setEnablePlay(true);
        initConfig.setAutoStart(true);
        AppLog.init(mApplication, initConfig);
        hasInitOceanEngine = true;
        KLog.d(TAG,"上报激活：巨量引擎SDK (appid:"+config.oceanEngineAppId+" channel:"+channel+")");
    }

    private static void reportRegisterToOceanEngine(String way,boolean isSuccess) {
        if(hasInitOceanEngine)
        {
            GameReportHelper.onEventRegister(way,isSuccess);
            KLog.d(TAG,"上报注册：巨量引擎SDK");
        }
    }

    private static void reportPurchaseToOceanEngine(String things,boolean isSuccess) {
        if(hasInitOceanEngine)
        {
            KLog.d(TAG,"上报付费：巨量引擎SDK");
            // Apart from things and isSuccess, every argument is a fixed value, so each purchase
            // is reported with the same type, count and amount.
            GameReportHelper.onEventPurchase("AWARD", things, "1", 1, "Video", "Video", isSuccess, 1);
        }
    }

    /**
     * Receives the server's data value when its code is 0, -1 for any other code, and -2 when the
     * request fails. The report methods treat only 0 as success.
     */
    protected interface ReportListener
    {
        void onSuccess(int errCode);
    }

    protected static void reportToServer(int event,String key_action,ReportListener listener)
    {
        StringBuilder url = new StringBuilder();
        // deviceId and userId go into the query as given, without encoding. For example, a
        // purchase report ends in event_type=3, and key_action is appended only when it is
        // non-empty.
        url.append(String.format("https://game.report.example/default/put/reportAndroid?oaid=%s&uid=%s&event_type=%d",config.deviceId,config.userId, event));
        if(key_action != null && !key_action.equals(""))
        {
            url.append("&key_action=");
            url.append(key_action);
        }
        KLog.d(TAG,"上报链接:"+url.toString());
        HttpUtils.httpGetWithAppid(url.toString(), new HttpUtils.HttpListener() {
            @Override
            public void onSuccess(JSONObject result) {
                KLog.d(TAG,"上报结果："+result.toString());
                try {
                    // If the response has no integer code or data, the JSONException is printed
                    // and the listener is never called.
                    if(result.getInt("code") == 0)
                    {
                        listener.onSuccess(result.getInt("data"));
                    }
                    else
                    {
                        listener.onSuccess(-1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject error) {
                try
                {
                    // An exception thrown by the listener on this failure path is swallowed.
                    listener.onSuccess(-2);
                }
                catch (Exception ignored)
                {
                }
            }
        });
    }

    protected static void reportToServer(int event, ReportListener listener)
    {
        reportToServer(event,"",listener);
    }

    public static void reportInit()
    {
        if(!sdkInitAlready) return;
        // Once the listener runs, a register report with way "Android" and success true is sent,
        // whatever the code. The ocean engine SDK is started only on 0.
        reportToServer(1, errCode -> {
            KLog.d(TAG,"上报激活："+errCode);
            if(errCode == 0)
            {
                reportInitToOceanEngine();
            }
            reportRegister("Android",true);
        });
    }

    public static void reportRegister(String way,boolean isSuccess)
    {
        if(!sdkInitAlready) return;
        reportToServer(2, errCode -> {
            KLog.d(TAG,"上报注册："+errCode);
            if(errCode == 0)
            {
                reportRegisterToOceanEngine(way,isSuccess);
            }
        });
    }

    public static void reportPurchase(String things,boolean isSuccess)
    {
        if(!sdkInitAlready) return;
        reportToServer(3, errCode ->
        {
            KLog.d(TAG,"上报付费："+errCode);
            if(errCode == 0)
            {
                reportPurchaseToOceanEngine(things,isSuccess);
            }
        });
    }

    public static void reportKeyAction(String key_action)
    {
        if(!sdkInitAlready) return;
        // null becomes an empty string, which reportToServer then leaves out of the URL.
        if(key_action == null) key_action = "";
        reportToServer(25, key_action, errCode -> KLog.d(TAG,"上报关键行为："+errCode));
    }
}
