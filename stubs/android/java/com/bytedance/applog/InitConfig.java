// Stand-in for the OceanEngine SDK's InitConfig: holds the app id and channel (and the flags the
// project sets) for AppLog.init.
package com.bytedance.applog;

public class InitConfig {

    final String appId;
    final String channel;
    private int uriConfig;
    private boolean enablePlay;
    private boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
