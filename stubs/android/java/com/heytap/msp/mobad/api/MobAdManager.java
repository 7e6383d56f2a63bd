// Stand-in for the OPPO MobAd SDK's MobAdManager: a singleton that stores the app id and debug
// flag given to init and logs them under the tag "MobAdStub".
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.util.Log;

public class MobAdManager {

    private static final String TAG = "MobAdStub";
    private static final int SDK_VER_CODE = 1;
    private static final String SDK_VER_NAME = "stub";

    private static final MobAdManager INSTANCE = new MobAdManager();

    private volatile String appId;
    private volatile boolean debug;

    private MobAdManager() {
    }

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams initParams) {
        this.appId = appId;
        this.debug = initParams != null && initParams.debug;
        Log.d(TAG, "init appId=" + appId + " debug=" + debug);
    }

    public int getSdkVerCode() {
        return SDK_VER_CODE;
    }

    public String getSdkVerName() {
        return SDK_VER_NAME;
    }
}
