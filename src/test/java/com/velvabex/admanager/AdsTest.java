/*
 * Each test starts from launchLoaded, so every ad type has already had one initNextAd from the
 * launcher. The tests then drive AdManager and, where the SDK's answer matters, call the SDK
 * listener interfaces on the ad objects held by the registered BaseAdSdk directly. Outcomes are
 * read from three places: the calls list filled by the recording listeners, log lines under the
 * MobAdStub tag, and the views the backend adds under android.R.id.content. Queued SDK answers
 * arrive only when the main looper idles, so where each idle call sits is part of what a test
 * checks.
 */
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
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import gameserver.GameServer;

/** The ad jobs through AdManager, the Oppo backend and the MobAd stand-in, after a real launch. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private LauncherActivity activity;
    /**
     * The BaseAdSdk registered for AdPlatform.Oppo; tests cast its ad fields to SDK listener
     * interfaces to inject load failures.
     */
    private BaseAdSdk sdk;
    /**
     * Callback names in arrival order, shared by every listener in a test; JUnit makes a new test
     * object for each test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        TestSupport.finish();
    }

    private AdManager launch() throws Exception {
        // launchLoaded waits until the Oppo SDK is registered and fails otherwise, so sdk is set
        // after this call.
        activity = TestSupport.launchLoaded();
        sdk = AdManager.getInstance().getAdSdk(AdPlatform.Oppo);
        return AdManager.getInstance();
    }

    /** Records each callback as who + its name. */
    private BaseRewardVideoAd.AdListener rewardListener(String who) {
        // Only the complete flag of onClose is recorded; its other arguments are ignored.
        return new BaseRewardVideoAd.AdListener() {
            public void onLoad() { calls.add(who + "load"); }
            public void onShow() { calls.add(who + "show"); }
            public void onError(String message) { calls.add(who + "error"); }
            public void onClose(boolean d, boolean complete, int t, String n, int a) { calls.add(who + "close " + complete); }
        };
    }

    private BaseFullScreenVideoAd.AdListener fullScreenListener(String who) {
        return new BaseFullScreenVideoAd.AdListener() {
            public void onShow(int advertId) { calls.add(who + "show"); }
            public void onClick() { calls.add(who + "click"); }
            public void onClose(int advertId) { calls.add(who + "close"); }
            public void onSkipped() { calls.add(who + "skipped"); }
        };
    }

    /** The MobAd stand-in's log lines that start with the prefix. */
    private static List<String> stub(String prefix) {
        // Matches every line under the tag so far, which is why a test clears ShadowLog when
        // earlier lines would also match.
        return ShadowLog.getLogsForTag("MobAdStub").stream().map(l -> l.msg)
                .filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    /** The ad containers the Oppo backend adds to the activity: 1 banner, 2 native (after the game's view). */
    private ViewGroup container(int index) {
        // Index 0 is the game's view from setContentView; the backend's containers come after it.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(index);
    }

    @Test
    public void rewardVideoLoadsShowsRewardsReloadsAndErrorsWithoutEntry() throws Exception {
        AdManager ads = launch();
        // The load's answer is queued on the main looper, so the ad is not ready until the idle
        // below.
        ads.initNextAd(AdType.RewardVideoAd, activity);
        assertFalse(ads.isRewardVideoAdReady());
        TestSupport.idle();
        assertTrue(ads.isRewardVideoAdReady());
        // Each show records show and then close true, and the close starts a reload that the idle
        // completes, so the second show finds a ready ad.
        for (int i = 0; i < 2; i++) { // the second show plays the ad reloaded after the first close
            ads.showRewardVideoAd(activity, rewardListener(""));
            TestSupport.idle();
        }
        assertEquals(List.of("show", "close true", "show", "close true"), calls);
        assertTrue(ads.isRewardVideoAdReady());

        // With an empty rewardVideoAd list and a fresh init the helper has no entry, so the show
        // reports error at once, without any idle, and nothing is ready.
        KConfig.setString("AdSequeue", "{\"rewardVideoAd\": []}");
        ads.init(activity.getApplication());
        ads.showRewardVideoAd(activity, rewardListener(""));
        // Index 4 is the first call after the four recorded above, and it arrived synchronously.
        assertEquals("error", calls.get(4));
        assertFalse(ads.isRewardVideoAdReady());
    }

    @Test
    public void fullScreenVideoShowsClosesAndReloads() throws Exception {
        AdManager ads = launch();
        // No initNextAd is needed: the launcher's load has finished, and each close reloads in
        // time for the next show once the looper idles.
        for (int i = 0; i < 2; i++) {
            ads.showFullScreenVideoAd(activity, fullScreenListener(""));
            TestSupport.idle();
        }
        assertEquals(List.of("show", "close", "show", "close"), calls);
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void bannerShowsPlacedAndScaledAndHidesOnlyWhenEveryShowIsMatched() throws Exception {
        AdManager ads = launch();
        // Index 1 is the banner container; it starts invisible although the launcher has already
        // loaded the banner.
        ViewGroup box = container(1);
        View ad = box.getChildAt(0);
        assertEquals(View.INVISIBLE, box.getVisibility());
        // The stand-in's banner is 320x50 dp, 480x75 px at hdpi: width 240 px allows 0.5, height 30 px 0.4.
        ads.showBanner(activity, 10, 20, 240, 30);
        // The second show is counted as well, so the first hide below leaves the banner visible.
        ads.showBanner(activity, 10, 20, 240, 30);
        assertTrue(box.isShown());
        // The smaller of the two ratios, 0.4, is applied to both axes so the banner keeps its
        // aspect.
        assertEquals(0.4f, ad.getScaleX(), 1e-4f);
        assertEquals(0.4f, ad.getScaleY(), 1e-4f);
        assertEquals(10f, ad.getTranslationX(), 1e-4f);
        // The expected value is half the height the 0.4 scale removes, 75 * 0.6 / 2 = 22.5 px,
        // minus offsetY 20, giving 2.5 px, while translationX is offsetX unchanged.
        assertEquals(75 * 0.6f / 2 - 20, ad.getTranslationY(), 1e-4f);
        // Each hide cancels one show; only the second matching hide makes the container invisible.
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
        // The first show closes and starts a reload that the idle completes, so the second show
        // reaches the SDK too; both use the first entry, interstitial-001.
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
        // The callback gets a JSON with the ad's id and imageUrl once the queued load runs during
        // the idle.
        sdk.invokeCustomMethod("createNativeAd", new JSONObject(), json -> info[0] = json);
        TestSupport.idle();
        assertEquals("https://mobad.invalid/native/native-001.png", info[0].getString("imageUrl"));
        // Index 2 is the native container, which holds one child per created ad.
        assertEquals(1, container(2).getChildCount());
        // Clears earlier lines so that stub("NativeAd") sees only the calls below.
        ShadowLog.clear();
        JSONObject id = new JSONObject().put("id", info[0].getString("id"));
        sdk.invokeCustomMethod("reportNativeAdClick", id, null); // before a show: not reported
        sdk.invokeCustomMethod("reportNativeAdShow", id, null);
        sdk.invokeCustomMethod("reportNativeAdClick", id, null);
        // Destroying by id also removes the ad's view from the container, which is checked below.
        sdk.invokeCustomMethod("destroyNativeAd", id, null);
        // Three lines only: the click sent before any show produced none.
        assertEquals(List.of("NativeAd report show posId=native-001", "NativeAd report click posId=native-001",
                "NativeAd destroy posId=native-001"), stub("NativeAd"));
        assertEquals(0, container(2).getChildCount());
    }

    @Test
    public void bannerAndInterstitialEventsReachTheLogServer() throws Exception {
        AdManager ads = launch();
        // Stored before the ad calls so that their events carry uuid open-1 and channel channel-1.
        KConfig.setString("OpenId", "open-1");
        KConfig.setString("Channel", "channel-1");
        // This fresh banner load, the interstitial show with its close and reload, and the banner
        // failure injected below make up the six expected events.
        ads.initNextAd(AdType.BannerAd, activity);
        ads.showInterstitialAd(activity);
        TestSupport.idle();
        ((IBannerAdListener) sdk.mBannerAd).onAdFailed(3, "no fill");
        // The launch's own events, sent before OpenId was stored, are left out by their uuid.
        Supplier<List<JsonObject>> sent = () -> GameServer.received("/collect/pushEvents").stream()
                .filter(r -> r.getAsJsonObject("body").get("uuid").getAsString().equals("open-1")).toList();
        // Events travel as separate asynchronous requests, so the test waits for at least six; the
        // TreeSet then ignores order and duplicates.
        TestSupport.await("6 events", () -> sent.get().size() >= 6);
        TreeSet<String> events = new TreeSet<>();
        for (JsonObject r : sent.get()) {
            JsonObject body = r.getAsJsonObject("body");
            // appid is sent twice: at the top level of the request and inside its body.
            assertEquals("10001", r.get("appid").getAsString());
            assertEquals("10001", body.get("appid").getAsString());
            assertEquals("channel-1", body.get("channel").getAsString());
            JsonObject event = body.getAsJsonArray("list").get(0).getAsJsonObject();
            // detail is itself a JSON string whose event field names the callback, such as OnLoad.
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
        ads.showRewardVideoAd(activity, rewardListener("")); // waits for the load
        ((IRewardVideoAdListener) sdk.mRewardVideoAd).onAdFailed(1003, "no fill");
        // The waiting show's listener gets error as soon as the load fails.
        assertEquals(List.of("error"), calls);
        // Code 1003 moves the helper to the next entry at once; from the second entry it wraps to
        // reward-001, and another 1003 moves on to reward-002.
        assertEquals("reward-001", sdk.mRewardVideoAd.getAdPosId()); // wrapped around
        ((IRewardVideoAdListener) sdk.mRewardVideoAd).onAdFailed(1003, "no fill");
        assertEquals("reward-002", sdk.mRewardVideoAd.getAdPosId());

        // With any other code the failed ad object stays in place until AdRetryInterval has
        // passed.
        BaseRewardVideoAd failed = sdk.mRewardVideoAd;
        ((IRewardVideoAdListener) failed).onAdFailed(500, "server error");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900)); // AdRetryInterval is 2 s
        // At 1.9 s nothing has changed yet.
        assertSame(failed, sdk.mRewardVideoAd);
        assertFalse(ads.isRewardVideoAdReady());
        // Reaching 2 s runs the retry, which swaps reward-002 for a new ad on reward-001; that
        // load completes on the next idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("reward-001", sdk.mRewardVideoAd.getAdPosId());
        TestSupport.idle();
        assertTrue(ads.isRewardVideoAdReady());
    }

    @Test
    public void rewardTextOnlyLoadFailureLetsTheNextShowLoadAndALandingPageDoesNotEndIt() throws Exception {
        AdManager ads = launch();
        ads.initNextAd(AdType.RewardVideoAd, activity); // reward-002, loading
        ads.showRewardVideoAd(activity, rewardListener("A ")); // waits for the load
        IRewardVideoAdListener sdkSide = (IRewardVideoAdListener) sdk.mRewardVideoAd;
        // The one-argument onAdFailed reports a load failure with no code, and A's waiting show
        // gets error.
        sdkSide.onAdFailed("timeout");
        TestSupport.idle(); // the stand-in still answers the failed load: A gets no show after its error
        // After this second failure no ad is ready, so B's show starts a fresh load instead of
        // erroring.
        sdkSide.onAdFailed("timeout");
        ads.showRewardVideoAd(activity, rewardListener("B ")); // loads again, then plays
        shadowOf(Looper.getMainLooper()).runOneTask(); // loaded
        shadowOf(Looper.getMainLooper()).runOneTask(); // play start
        // Opening and closing a landing page between the start and the close produces no callback
        // and does not end the ad; only the idle's close does.
        sdkSide.onLandingPageOpen();
        sdkSide.onLandingPageClose();
        TestSupport.idle();
        // A sees only its error and never a late show.
        assertEquals(List.of("A error", "B show", "B close true"), calls);
    }

    @Test
    public void fullScreenTextOnlyLoadFailureLetsTheNextShowLoadAndOtherFailuresCloseOnce() throws Exception {
        AdManager ads = launch();
        ads.showFullScreenVideoAd(activity, fullScreenListener("A "));
        TestSupport.idle(); // shown and closed; the reload is on its way
        ads.showFullScreenVideoAd(activity, fullScreenListener("B ")); // waits for it
        IInterstitialVideoAdListener sdkSide = (IInterstitialVideoAdListener) sdk.mFullScreenVideoAd;
        // B's waiting show gets close rather than an error, because the full-screen listener has
        // no error callback.
        sdkSide.onAdFailed("timeout");
        TestSupport.idle(); // the stand-in still answers the failed load: B gets no show after its close
        sdkSide.onAdFailed("timeout");
        ads.showFullScreenVideoAd(activity, fullScreenListener("C ")); // loads again, then shows
        TestSupport.idle();
        ads.showFullScreenVideoAd(activity, fullScreenListener("D ")); // waits for the reload
        // A coded failure while D waits closes D; the expected list ends with one D close and
        // nothing else for D.
        sdkSide.onAdFailed(500, "server error");
        assertEquals(List.of("A show", "A close", "B close", "C show", "C close", "D close"), calls);
    }

    @Test
    public void helpersWithNoCurrentEntryOrAnUnknownPlatformOnlyLogOrClose() throws Exception {
        AdManager ads = launch();
        // The empty banner and native lists leave those helpers with no current entry; the splash
        // entry has not been loaded yet, and the reward entry's platform is capitalized.
        KConfig.setString("AdSequeue", "{\"bannerAd\": [], \"nativeAd\": [], \"splashAd\": [{\"platform\": \"oppo\","
                + " \"adPos\": \"splash-001\"}], \"rewardVideoAd\": [{\"platform\": \"Oppo\", \"adPos\": \"reward-001\"}]}");
        ads.init(activity.getApplication());
        // With no entry these calls only log, so nothing throws and nothing is shown.
        ads.showBanner(activity, 0, 0, 0, 0);
        ads.hideBanner();
        ads.showNativeAd(activity, 0, 0, 0, 0);
        ads.hideNativeAd();
        AtomicInteger closed = new AtomicInteger();
        ads.showSplashAd(activity, closed::incrementAndGet); // before initNextAd
        ads.initNextAd(AdType.RewardVideoAd, activity); // "Oppo" is no platform name
        ads.showRewardVideoAd(activity, rewardListener(""));
        // The splash still runs its close callback exactly once, so code waiting on it carries on.
        assertEquals(1, closed.get());
        // The reward helper resolves no SDK for "Oppo", so the show can only report error, once.
        assertEquals(List.of("error"), calls);
    }
}
