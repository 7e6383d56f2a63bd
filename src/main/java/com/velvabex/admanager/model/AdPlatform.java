/*
 * Ad backends that config entries map to and that AdManager registers SDKs under.
 */
package com.velvabex.admanager.model;

public enum AdPlatform {
    Tencent,
    Oppo,
    XiaoMi,
    TopOn,
    KuaiShou,
    M4399,
    Toutiao,
    M233,
    KuaiShouAll,
    GroMore
}
