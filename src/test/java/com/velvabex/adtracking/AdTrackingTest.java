/*
 * Exercises AdTracking under Robolectric. Each report should reach GameServer as a reportAndroid
 * query carrying oaid, uid and event_type. When an OceanEngine app id is set, each report should
 * also show up as lines the OceanEngine stubs log.
 */
package com.velvabex.adtracking;

import static org.junit.Assert.*;

import android.app.Application;

import com.velvabex.TestSupport;
import com.velvabex.kutils.KConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AdTrackingTest {
    @After
    public void tearDown() {
        TestSupport.finish();
    }

    /**
     * Waits until at least n reports are recorded and returns all their query strings, which may
     * already number more than n.
     */
    private static List<String> reports(int n) {
        TestSupport.await(n + " reports", () -> GameServer.received("/default/put/reportAndroid").size() >= n);
        return GameServer.received("/default/put/reportAndroid").stream()
                .map(r -> r.get("query").getAsString()).collect(Collectors.toList());
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("OceanEngineStub").stream().anyMatch(l -> l.msg.equals(msg));
    }

    /**
     * These fixed ids reappear as oaid and uid in every expected query.
     */
    private static void init(Application app, String oceanEngineAppId) {
        AdTracking.initSDK(app, new AdTracking.ConfigBuilder().setOceanEngineAppId(oceanEngineAppId)
                .setDeviceId("dev-1").setUserId("u-1").build());
    }

    @Test
    public void reportsReachServerAndForwardToOceanEngine() throws Exception {
        Application app = TestSupport.launchLoaded().getApplication();
        // These calls come before initSDK; the exact count of four asserted later shows they sent
        // nothing to the server.
        AdTracking.reportInit();
        AdTracking.reportKeyAction("early");
        init(app, KConfig.getString("OceanEngineAppId", ""));
        AdTracking.reportInit();
        TestSupport.await("register forwarded", () -> logged("register way=Android success=true"));
        assertTrue(logged("init appId=ocean-1 channel=官方"));
        AdTracking.reportPurchase("gem", true);
        AdTracking.reportKeyAction("level_5");
        TestSupport.await("purchase forwarded", () -> ShadowLog.getLogsForTag("OceanEngineStub").stream()
                .anyMatch(l -> l.msg.contains("contentName=gem") && l.msg.contains("success=true")));
        List<String> q = reports(4);
        assertEquals(4, q.size());
        // Type 25 carries the key action as key_action; types 1, 2 and 3 carry nothing more.
        for (String t : new String[]{"1", "2", "3", "25&key_action=level_5"}) {
            assertTrue(t, q.contains("oaid=dev-1&uid=u-1&event_type=" + t));
        }
    }

    @Test
    public void withoutAppIdOnlyServerAndEmptyKeyActionOmitted() throws Exception {
        Application app = TestSupport.launchLoaded().getApplication();
        init(app, "");
        AdTracking.reportInit();
        AdTracking.reportKeyAction(null);
        List<String> q = reports(3);
        // A null key action gives event_type=25 with no key_action parameter.
        assertTrue(q.contains("oaid=dev-1&uid=u-1&event_type=25"));
        // Gives late background or main-looper work time to log before asserting that nothing
        // reached OceanEngine.
        Thread.sleep(300);
        TestSupport.idle();
        assertTrue(ShadowLog.getLogsForTag("OceanEngineStub").stream().noneMatch(l -> l.msg.startsWith("init") || l.msg.startsWith("register")));
    }
}
