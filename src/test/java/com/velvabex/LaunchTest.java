package com.velvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvabex.admanager.AdManager;
import com.velvabex.admanager.model.AdPlatform;
import com.velvabex.gamelauncher.LauncherActivity;
import com.velvabex.gamelauncher.R;
import com.velvabex.kutils.KConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @After
    public void tearDown() {
        TestSupport.finish();
    }

    @Test
    public void launchShowsLauncherLoadsConfigRegistersOppoShowsSplashThenChecksUpdate() throws Exception {
        LauncherActivity activity = TestSupport.launch();
        assertTrue(activity.findViewById(R.id.velvabex_logo).isShown());

        TestSupport.await("update check", () -> !GameServer.received("/default/config/getNewestApkInfo").isEmpty());
        assertEquals("10001", GameServer.received("/default/extra/getAppConfigs").get(0).get("appid").getAsString());
        assertEquals("oppo-app-1", KConfig.getString("AdAppId", ""));
        assertEquals(2, KConfig.getMMKV().getInt("AdRetryInterval", 0));
        assertTrue(AdManager.getInstance().getAdSdk(AdPlatform.Oppo) != null);
        assertEquals("official", GameServer.received("/default/config/getNewestApkInfo").get(0)
                .getAsJsonObject("body").get("channel").getAsString());
        TestSupport.awaitText(activity, "发现新的版本");
    }
}
