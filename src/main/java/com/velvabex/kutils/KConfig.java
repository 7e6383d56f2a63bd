/*
 * Wraps the default MMKV store as a process-wide key-value config. init must run first: it sets
 * the store reference and copies the UMeng key, game app ID and channel key from manifest
 * meta-data. Until then kv is null, and every accessor except getMMKV throws a
 * NullPointerException. loadServerConfig posts to a remote endpoint and writes each key of the
 * response data object into the same store. Values read through getString may therefore come from
 * either the manifest or the server.
 */
package com.velvabex.kutils;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.velvabex.logutils.KLog;
import com.velvabex.netutils.HttpUtils;
import com.tencent.mmkv.MMKV;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KConfig {
    /**
     * Set only by init; shared by all static methods and by callers of getMMKV.
     */
    private static MMKV kv;
    public static MMKV getMMKV() {
        return kv;
    }


    public static String getString(String key, String defVal) {
        return kv.getString(key, defVal);
    }

    public static void setString(String key, String val) {
        kv.putString(key, val);
    }

    /**
     * init config from AndroidManifest.xml metadata
     * - UMengAppKey
     * - GameAppId
     * - GameChannelKey
     */
    public static void init(Application application) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            kv = MMKV.defaultMMKV();
            if (kv != null) {
                kv.putString("UMengAppKey", applicationInfo.metaData.getString("UMengAppKey"));
                // get returns the raw value, so a numeric ID and a string ID both become text. The
                // int read below is used only when that text is empty.
                kv.putString("GameAppId", String.valueOf(applicationInfo.metaData.get("GAME_APP_ID")));
                if (Objects.equals(kv.getString("GameAppId", ""), "")) {
                    kv.putString("GameAppId", String.valueOf(applicationInfo.metaData.getInt("GAME_APP_ID")));
                }
                kv.putString("GameChannelKey", applicationInfo.metaData.getString("GAME_CHANNEL_KEY"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public interface Callback {
        void onSuccess();
        void onFail(String err);
    }

    public static void loadServerConfig(Activity activity, Callback callback) {

        String url = "https://game.launcher.example/default/extra/getAppConfigs";
        HttpUtils.httpPostWithAppid(url, null, new HttpUtils.HttpListener() {
            @Override
            public void onSuccess(JSONObject responseJo) {
                try {
                    // A response counts as success only when code is present and equals 0 and data
                    // is a non-empty object. Every other shape becomes a JSONException, so both
                    // failure routes give the caller the same message.
                    if (responseJo.has("code") && responseJo.getInt("code") == 0) {
                        JSONObject result = responseJo.getJSONObject("data");
                        if (result.length() <= 0) {
                            throw new JSONException(responseJo.toString());
                        }
                        KLog.d("KConfig", "*************** Server Config ***************");
                        // A parse error on one entry skips that entry only; the other keys are
                        // still stored and committed.
                        Iterator<String> iterator = result.keys();
                        while(iterator.hasNext()){
                            String key = iterator.next();
                            try {
                                KLog.d("KConfig", "%s : %s", key, result.get(key));
                                // For AdConfig, only the first array element is read, and its
                                // fields are split into AdAppId and AdPlatform. The whole array is
                                // then also stored as text by the else branch below.
                                if (key.equals("AdConfig")) {
                                    JSONArray adConfigJa = result.getJSONArray(key);
                                    if (adConfigJa.length() > 0) {
                                        JSONObject adConfig = adConfigJa.getJSONObject(0);
                                        kv.putString("AdAppId", adConfig.getString("appid"));
                                        kv.putString("AdPlatform", adConfig.getString("platform"));
                                    }
                                }
                                // ReloadAdBaseTime is stored under AdRetryInterval, so when both
                                // keys arrive the one iterated later wins. For example,
                                // AdRetryInterval 30 followed by ReloadAdBaseTime 60 leaves 60.
                                if (key.equals("ReportDelayTime") || key.equals("AdRetryInterval")) {
                                    kv.putInt(key, result.getInt(key));
                                } else if (key.equals("ReloadAdBaseTime")) {
                                    kv.putInt("AdRetryInterval", result.getInt(key));
                                } else {
                                    kv.putString(key, result.getString(key));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // onSuccess is reached only after every key has been attempted and commit
                        // has run.
                        kv.commit();
                        KLog.d("KConfig", "*********************************************");
                        callback.onSuccess();
                    } else {
                        throw new JSONException(responseJo.toString());
                    }
                } catch (JSONException e) {
                    callback.onFail("游戏服务器配置获取失败，请检查网络后重试");
                }
            }

            @Override
            public void onFail(JSONObject errJo) {
                callback.onFail("游戏服务器配置获取失败，请检查网络后重试");
            }
        });
    }

    /**
     * Reads the value written by init, or one written by loadServerConfig if the server sent a
     * GameAppId key.
     */
    public static String getAppId() {
        return kv.getString("GameAppId", "");
    }

}
