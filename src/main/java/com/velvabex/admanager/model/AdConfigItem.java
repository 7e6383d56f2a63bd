package com.velvabex.admanager.model;

/**
 * One entry of an ad type's AdSequeue list. Gson fills platform, appid and adPos; BaseAdHelper maps
 * platform to adPlatform.
 */
public class AdConfigItem {
    public String platform;
    public String appid;
    public String adPos;
    public transient AdPlatform adPlatform;
}
