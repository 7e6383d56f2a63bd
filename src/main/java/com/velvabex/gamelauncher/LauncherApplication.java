/*
 * Sets up process-wide services before any activity starts. MMKV is initialized before KConfig,
 * whose settings the tests read back through KConfig.getMMKV.
 */
package com.velvabex.gamelauncher;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.kongzue.dialogx.DialogX;
import com.tencent.mmkv.MMKV;
import com.velvabex.kutils.KConfig;
import com.velvabex.logutils.KLog;
import com.velvabex.netutils.NetUtils;

/**
 * Sets up settings from the manifest's meta-data, the HTTP queue, dialogs and online-time tracking.
 */
public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        KConfig.init(this);
        // NetUtils needs KConfig already initialized, because the request app id comes from
        // KConfig.getAppId.
        NetUtils.init(this, KConfig.getAppId());
        DialogX.init(this);
        KLog.enableLog(isDebuggable());
        ActivityLifecycle activityLifecycle = new ActivityLifecycle();
        registerActivityLifecycleCallbacks(activityLifecycle);
        activityLifecycle.startAutoReport();
    }

    /**
     * True when the manifest marks the app debuggable; it gates KLog and is passed to OppoAdSdk.
     */
    public boolean isDebuggable() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
