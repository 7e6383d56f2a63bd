/*
 * Drives the real-name check through GameServer's getUserAuth, covering invalid form input, adult
 * success with a delayed init report, a known user skipping the form, the minor time rule, and a
 * network failure with retry. Each test first sets UserId and OpenId, and the OpenId reappears as
 * oaid in init reports.
 */
package com.velvabex.gamelauncher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.velvabex.TestSupport;
import com.velvabex.netutils.NetUtils;
import com.velvabex.kutils.KConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.time.ZonedDateTime;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerCheckTest {
    @After
    public void tearDown() {
        TestSupport.finish();
    }

    private LauncherActivity launched(String uid) throws Exception {
        LauncherActivity a = TestSupport.launchLoaded();
        // Dismisses the 下次再说 dialog shown on launch so later text lookups hit the auth form.
        TestSupport.click(a, "下次再说");
        KConfig.setString("UserId", uid);
        KConfig.setString("OpenId", "dev-9");
        return a;
    }

    private void submit(LauncherActivity a, String name, String card) {
        TestSupport.awaitText(a, "提交认证");
        ((EditText) a.getWindow().getDecorView().findViewById(R.id.name_input)).setText(name);
        ((EditText) a.getWindow().getDecorView().findViewById(R.id.idcard_input)).setText(card);
        TestSupport.click(a, "提交认证");
    }

    @Test
    public void adultAuthWelcomesThenInitsTracking() throws Exception {
        LauncherActivity a = launched("u-adult");
        PlayerCheck.checkPlayerID(a, "u-adult");
        // The test submits an empty name, then a 10-digit card, then a valid 18-digit card; each
        // failure leaves the form available for the next submit.
        submit(a, "", "110101199003071233");
        TestSupport.awaitText(a, "请输入姓名");
        submit(a, "张三", "1101011990");
        TestSupport.awaitText(a, "身份证格式错误");
        submit(a, "张三", "110101199003071233");
        TestSupport.awaitText(a, "认证成功！");
        TestSupport.click(a, "继续游戏");
        // Real time plus idle produce no init report; only advancing the main looper clock by one
        // second does, so the init is posted on the main looper with a delay that idleFor covers.
        Thread.sleep(300);
        TestSupport.idle();
        assertEquals(0, inits());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.await("init report", () -> inits() == 1);
        TestSupport.await("OceanEngine init", () -> ShadowLog.getLogsForTag("OceanEngineStub").stream()
                .anyMatch(l -> l.msg.equals("init appId=ocean-1 channel=官方")));

        // Checks the same user again with the dialogs cleared. A second getUserAuth request should
        // suffice, with no form shown and another init report.
        BaseDialog.cleanAll();
        PlayerCheck.checkPlayerID(a, "u-adult");
        TestSupport.await("known user", () -> GameServer.received("/default/user/getUserAuth").size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.await("second init report", () -> inits() == 2);
        assertNull(TestSupport.findText(a.getWindow().getDecorView(), "提交认证"));
    }

    /**
     * Counts init reports (event_type 1) for OpenId dev-9 and user u-adult.
     */
    private static long inits() {
        return GameServer.received("/default/put/reportAndroid").stream()
                .filter(r -> r.get("query").getAsString().contains("oaid=dev-9&uid=u-adult&event_type=1")).count();
    }

    @Test
    public void minorAgreesThenTimeRuleApplies() throws Exception {
        ZonedDateTime now = ZonedDateTime.now();
        // Minors may play only at hour 20 on days 5 to 7 (Friday to Sunday). Saturday 20:15 gives
        // true and Saturday 21:00 gives false. The time is read once, before the flow runs.
        boolean allowed = now.getHour() == 20 && now.getDayOfWeek().getValue() >= 5;
        LauncherActivity a = launched("u-minor");
        PlayerCheck.checkPlayerID(a, "u-minor");
        submit(a, "李四", "110101201506124560");
        TestSupport.awaitText(a, "未成年人仅可在周五");
        TestSupport.click(a, "我同意防沉迷限制进入游戏");
        if (allowed) {
            Thread.sleep(500);
            TestSupport.idle();
            assertNull(TestSupport.findText(a.getWindow().getDecorView(), "禁止未成年人游戏"));
        } else {
            TestSupport.awaitText(a, "当前时间段禁止未成年人游戏");
            TestSupport.click(a, "重新认证");
            TestSupport.awaitText(a, "提交认证");
        }
    }

    @Test
    public void serverFailureOffersRetryAndBadCardFailsAuth() throws Exception {
        LauncherActivity a = launched("u-retry");
        RequestQueue real = NetUtils.requestQueue;
        // Every request on this queue fails at once with NoConnectionError. The finally block
        // restores the real queue so the retry below reaches GameServer.
        NetUtils.requestQueue = new RequestQueue(new NoCache(), r -> { throw new NoConnectionError(); });
        NetUtils.requestQueue.start();
        try {
            PlayerCheck.checkPlayerID(a, "u-retry");
            TestSupport.awaitText(a, "连接用户认证服务器失败");
        } finally {
            NetUtils.requestQueue.stop();
            NetUtils.requestQueue = real;
        }
        TestSupport.click(a, "重试");
        // This card differs from the accepted one only in its last digit and should end with 认证失败.
        submit(a, "王五", "110101199003071230");
        TestSupport.awaitText(a, "认证失败");
    }
}
