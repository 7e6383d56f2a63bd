// Stand-in for the OceanEngine SDK's HumeSDK: this build's APK carries no channel block, so
// getChannel always returns "" (and logs the call under the tag "OceanEngineStub").
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

public class HumeSDK {

    private static final String TAG = "OceanEngineStub";

    private HumeSDK() {
    }

    public static String getChannel(Context context) {
        Log.d(TAG, "getChannel channel=");
        return "";
    }
}
