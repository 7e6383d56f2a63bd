package com.velvabex.admanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.velvabex.TestSupport;
import com.velvabex.admanager.ad.BaseFullScreenVideoAd;
import com.velvabex.admanager.ad.BaseRewardVideoAd;
import com.velvabex.admanager.model.AdPlatform;
import com.velvabex.admanager.model.AdType;
import com.velvabex.gamelauncher.LauncherActivity;
import com.velvabex.kutils.KConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import gameserver.GameServer;

/** The ad jobs through AdManager, the Oppo backend and the MobAd stand-in, after a real launch. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private LauncherActivity activity;
    private BaseAdSdk sdk;
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        TestSupport.finish();
    }

    private AdManager launch() throws Exception {
        activity = TestSupport.launchLoaded();
        sdk = AdManager.getInstance().getAdSdk(AdPlatform.Oppo);
        return AdManager.getInstance();
    }

    private BaseRewardVideoAd.AdListener rewardListener() {
        return new BaseRewardVideoAd.AdListener() {
            public void onLoad() { calls.add("load"); }
            public void onShow() { calls.add("show"); }
            public void onError(String message) { calls.add("error"); }
            public void onClose(boolean d, boolean complete, int t, String n, int a) { calls.add("close " + complete); }
        };
    }

    /** The MobAd stand-in's log lines that start with the prefix. */
    private static List<String> stub(String prefix) {
        return ShadowLog.getLogsForTag("MobAdStub").stream().map(l -> l.msg)
                .filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    /** The ad containers the Oppo backend adds to the activity: 1 banner, 2 native (after the game's view). */
    private ViewGroup container(int index) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(index);
    }

    @Test
    public void rewardVideoLoadsShowsRewardsReloadsAndErrorsWithoutEntry() throws Exception {
        AdManager ads = launch();
        ads.initNextAd(AdType.RewardVideoAd, activity);
        assertFalse(ads.isRewardVideoAdReady());
        TestSupport.idle();
        assertTrue(ads.isRewardVideoAdReady());
        for (int i = 0; i < 2; i++) { // the second show plays the ad reloaded after the first close
            ads.showRewardVideoAd(activity, rewardListener());
            TestSupport.idle();
        }
        assertEquals(List.of("show", "close true", "show", "close true"), calls);
        assertTrue(ads.isRewardVideoAdReady());

        KConfig.setString("AdSequeue", "{\"rewardVideoAd\": []}");
        ads.init(activity.getApplication());
        ads.showRewardVideoAd(activity, rewardListener());
        assertEquals("error", calls.get(4));
        assertFalse(ads.isRewardVideoAdReady());
    }

    @Test
    public void fullScreenVideoShowsClosesAndReloads() throws Exception {
        AdManager ads = launch();
        BaseFullScreenVideoAd.AdListener listener = new BaseFullScreenVideoAd.AdListener() {
            public void onShow(int advertId) { calls.add("show"); }
            public void onClick() { calls.add("click"); }
            public void onClose(int advertId) { calls.add("close"); }
            public void onSkipped() { calls.add("skipped"); }
        };
        for (int i = 0; i < 2; i++) {
            ads.showFullScreenVideoAd(activity, listener);
            TestSupport.idle();
        }
        assertEquals(List.of("show", "close", "show", "close"), calls);
    }

    @Test
    public void bannerShowsPlacedAndScaledAndHidesOnlyWhenEveryShowIsMatched() throws Exception {
        AdManager ads = launch();
        ViewGroup box = container(1);
        View ad = box.getChildAt(0);
        assertEquals(View.INVISIBLE, box.getVisibility());
        // The stand-in's banner is 320x50 (mdpi): width 160 allows 0.5, height 20 allows 0.4.
        ads.showBanner(activity, 10, 20, 160, 20);
        ads.showBanner(activity, 10, 20, 160, 20);
        assertTrue(box.isShown());
        assertEquals(0.4f, ad.getScaleX(), 1e-4f);
        assertEquals(0.4f, ad.getScaleY(), 1e-4f);
        assertEquals(10f, ad.getTranslationX(), 1e-4f);
        assertEquals(50 * 0.6f / 2 - 20, ad.getTranslationY(), 1e-4f);
        ads.hideBanner();
        assertTrue(box.isShown());
        ads.hideBanner();
        assertEquals(View.INVISIBLE, box.getVisibility());
    }

    @Test
    public void interstitialShowsOnlyOnceLoadedAndReloadsAfterClose() throws Exception {
        AdManager ads = launch();
        ads.initNextAd(AdType.InterstitialAd, activity);
        ads.showInterstitialAd(activity); // still loading: ignored, not queued
        TestSupport.idle();
        assertEquals(List.of(), stub("InterstitialAd show"));
        ads.showInterstitialAd(activity);
        TestSupport.idle();
        ads.showInterstitialAd(activity);
        TestSupport.idle();
        assertEquals(List.of("InterstitialAd show posId=interstitial-001", "InterstitialAd show posId=interstitial-001"),
                stub("InterstitialAd show"));
    }

    @Test
    public void nativeAdIsCreatedThenReportedAndDestroyedById() throws Exception {
        launch(); // the launcher ran initNextAd(NativeAd)
        JSONObject[] info = new JSONObject[1];
        sdk.invokeCustomMethod("createNativeAd", new JSONObject(), json -> info[0] = json);
        TestSupport.idle();
        assertEquals("https://mobad.invalid/native/native-001.png", info[0].getString("imageUrl"));
        assertEquals(1, container(2).getChildCount());
        ShadowLog.clear();
        JSONObject id = new JSONObject().put("id", info[0].getString("id"));
        sdk.invokeCustomMethod("reportNativeAdClick", id, null); // before a show: not reported
        sdk.invokeCustomMethod("reportNativeAdShow", id, null);
        sdk.invokeCustomMethod("reportNativeAdClick", id, null);
        sdk.invokeCustomMethod("destroyNativeAd", id, null);
        assertEquals(List.of("NativeAd report show posId=native-001", "NativeAd report click posId=native-001",
                "NativeAd destroy posId=native-001"), stub("NativeAd"));
        assertEquals(0, container(2).getChildCount());
    }

    @Test
    public void bannerAndInterstitialEventsReachTheLogServer() throws Exception {
        AdManager ads = launch();
        KConfig.setString("OpenId", "open-1");
        KConfig.setString("Channel", "channel-1");
        ads.initNextAd(AdType.BannerAd, activity);
        ads.showInterstitialAd(activity);
        TestSupport.idle();
        ((IBannerAdListener) sdk.mBannerAd).onAdFailed(3, "no fill");
        // The launch's own events, sent before OpenId was stored, are left out by their uuid.
        Supplier<List<JsonObject>> sent = () -> GameServer.received("/collect/pushEvents").stream()
                .filter(r -> r.getAsJsonObject("body").get("uuid").getAsString().equals("open-1")).toList();
        TestSupport.await("6 events", () -> sent.get().size() >= 6);
        TreeSet<String> events = new TreeSet<>();
        for (JsonObject r : sent.get()) {
            JsonObject body = r.getAsJsonObject("body");
            assertEquals("10001", r.get("appid").getAsString());
            assertEquals("10001", body.get("appid").getAsString());
            assertEquals("channel-1", body.get("channel").getAsString());
            JsonObject event = body.getAsJsonArray("list").get(0).getAsJsonObject();
            events.add(event.get("eventId").getAsString() + " " + JsonParser.parseString(
                    event.get("detail").getAsString()).getAsJsonObject().get("event").getAsString());
        }
        assertEquals(new TreeSet<>(List.of("BannerAdEvent OnLoad", "BannerAdEvent OnShow", "BannerAdEvent OnError",
                "InterstitialAdEvent OnShow", "InterstitialAdEvent OnClose", "InterstitialAdEvent OnLoad")), events);
    }

    @Test
    public void rewardFailure1003MovesOnAndWrapsOtherCodesRetryAfterTheInterval() throws Exception {
        AdManager ads = launch();
        ads.initNextAd(AdType.RewardVideoAd, activity); // second entry, loading
        ads.showRewardVideoAd(activity, rewardListener()); // waits for the load
        ((IRewardVideoAdListener) sdk.mRewardVideoAd).onAdFailed(1003, "no fill");
        assertEquals(List.of("error"), calls);
        assertEquals("reward-001", sdk.mRewardVideoAd.getAdPosId()); // wrapped around
        ((IRewardVideoAdListener) sdk.mRewardVideoAd).onAdFailed(1003, "no fill");
        assertEquals("reward-002", sdk.mRewardVideoAd.getAdPosId());

        BaseRewardVideoAd failed = sdk.mRewardVideoAd;
        ((IRewardVideoAdListener) failed).onAdFailed(500, "server error");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900)); // AdRetryInterval is 2 s
        assertSame(failed, sdk.mRewardVideoAd);
        assertFalse(ads.isRewardVideoAdReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("reward-001", sdk.mRewardVideoAd.getAdPosId());
        TestSupport.idle();
        assertTrue(ads.isRewardVideoAdReady());
    }
}
