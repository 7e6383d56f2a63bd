/*
 * Runs LauncherActivity against the local GameServer, covering the full path from config to the
 * update dialog, a config failure answered by retry, a config entry missing its platform, and the
 * splash close callback on show and on failure. NetUtils.appid is sent with the config request and
 * decides which config the server returns.
 */
package com.velvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velvabex.admanager.AdManager;
import com.velvabex.admanager.model.AdPlatform;
import com.velvabex.admanager.model.AdType;
import com.velvabex.gamelauncher.LauncherActivity;
import com.velvabex.gamelauncher.R;
import com.velvabex.kutils.KConfig;
import com.velvabex.netutils.NetUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @After
    public void tearDown() {
        // Resets the static app id that some tests change before launching.
        NetUtils.appid = "10001";
        TestSupport.finish();
    }

    @Test
    public void launchShowsLauncherLoadsConfigRegistersOppoShowsSplashThenChecksUpdate() throws Exception {
        LauncherActivity activity = TestSupport.launch();
        // The logo shows right after setup, before any config has arrived.
        assertTrue(activity.findViewById(R.id.velvabex_logo).isShown());

        // The update-check request is the last step of start-up, so once it has been sent the
        // config, ad setup and splash have all run.
        TestSupport.await("update check", () -> !GameServer.received("/default/config/getNewestApkInfo").isEmpty());
        assertEquals("10001", GameServer.received("/default/extra/getAppConfigs").get(0).get("appid").getAsString());
        assertEquals("oppo-app-1", KConfig.getString("AdAppId", ""));
        assertEquals("oppo", KConfig.getString("AdPlatform", ""));
        // ReportDelayTime and AdRetryInterval are stored as ints in MMKV rather than read through
        // getString; AdsTest relies on the 2 s retry interval.
        assertEquals(1, KConfig.getMMKV().getInt("ReportDelayTime", 0));
        assertEquals(2, KConfig.getMMKV().getInt("AdRetryInterval", 0));
        // AdSequeue is kept as one JSON string keyed by ad kind, each key holding an array of
        // entries with adPos.
        assertEquals("splash-001", new JSONObject(KConfig.getString("AdSequeue", "{}"))
                .getJSONArray("splashAd").getJSONObject(0).getString("adPos"));
        assertNotNull(AdManager.getInstance().getAdSdk(AdPlatform.Oppo));
        // The channel sent with the update check is GameChannelKey from the manifest meta-data.
        assertEquals("official", GameServer.received("/default/config/getNewestApkInfo").get(0)
                .getAsJsonObject("body").get("channel").getAsString());
        TestSupport.awaitText(activity, "发现新的版本");
    }

    @Test
    public void unknownAppIdShowsTheConfigMessageAndRetryLoads() throws Exception {
        NetUtils.appid = "99999";
        LauncherActivity activity = TestSupport.launch();
        // An unknown app id makes the config load fail, and onFail shows this message in its
        // dialog.
        TestSupport.awaitText(activity, "游戏服务器配置获取失败，请检查网络后重试");

        // The id is corrected before the retry so that the second request succeeds; the Oppo SDK
        // appearing proves onSuccess ran.
        NetUtils.appid = "10001";
        TestSupport.click(activity, "重试");
        TestSupport.await("config after retry", () -> AdManager.getInstance().getAdSdk(AdPlatform.Oppo) != null);
    }

    @Test
    public void aMalformedConfigEntryIsSkippedAndTheOthersStored() throws Exception {
        NetUtils.appid = "10002"; // its AdConfig element has no platform
        TestSupport.launch();
        TestSupport.await("update check", () -> !GameServer.received("/default/config/getNewestApkInfo").isEmpty());
        // AppName, from the same config, is still stored, so one bad entry does not stop the rest
        // from loading.
        assertEquals("Velvabex Two", KConfig.getString("AppName", ""));
    }

    @Test
    public void splashClosesAfterShowingAndWhenItsPositionFails() throws Exception {
        LauncherActivity activity = TestSupport.launchLoaded();
        AtomicInteger closed = new AtomicInteger();
        // launchLoaded has already run the launcher's own splash, so this counter only sees the
        // closes of the shows below.
        AdManager.getInstance().showSplashAd(activity, closed::incrementAndGet);
        TestSupport.await("splash close", () -> closed.get() == 1);

        // The entry's empty adPos makes the splash fail; init and initNextAd reload the list so
        // that the splash helper uses this entry.
        KConfig.setString("AdSequeue", "{\"splashAd\":[{\"platform\":\"oppo\",\"appid\":\"a\",\"adPos\":\"\"}]}");
        AdManager.getInstance().init(activity.getApplication());
        AdManager.getInstance().initNextAd(AdType.SplashAd, activity);
        AdManager.getInstance().showSplashAd(activity, closed::incrementAndGet);
        // The close callback also runs on failure, which is what lets start-up reach the update
        // check when no splash can show.
        TestSupport.await("splash close on failure", () -> closed.get() == 2);
    }
}
