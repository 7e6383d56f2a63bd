// Stand-in for the OceanEngine SDK's AppLog: init records nothing, it only logs the app id and
// channel under the tag "OceanEngineStub".
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    private static final String TAG = "OceanEngineStub";

    private AppLog() {
    }

    public static void init(Context context, InitConfig config) {
        Log.d(TAG, "init appId=" + config.appId + " channel=" + config.channel);
    }
}
