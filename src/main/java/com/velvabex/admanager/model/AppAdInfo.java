/*
 * App id an ad SDK is built with; LauncherActivity fills it from AdAppId.
 */
package com.velvabex.admanager.model;

public class AppAdInfo {
    public String appId;
}
