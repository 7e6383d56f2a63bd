/*
 * Ad kinds; LauncherActivity calls initNextAd for each value, Invalid included.
 */
package com.velvabex.admanager.model;

public enum AdType {
    Invalid,
    SplashAd,
    RewardVideoAd,
    FullScreenVideoAd,
    BannerAd,
    InterstitialAd,
    NativeAd
}
