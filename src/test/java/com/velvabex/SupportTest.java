/*
 * Each test launches or inflates real app pieces under Robolectric and checks a visible effect:
 * the order of engine-bridge callbacks, the log lines ShadowLog records, the values KConfig
 * returns, the JSON body of an event pushed to GameServer, density conversions and generated
 * bindings. tearDown turns logging off and clears the static engine listener so that later tests
 * start without them.
 */
package com.velvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.velvabex.gameenginehelper.GameEngineHelper;
import com.velvabex.gamelauncher.LauncherActivity;
import com.velvabex.gamelauncher.databinding.ActivityWebviewBinding;
import com.velvabex.gamelauncher.databinding.LauncherViewBinding;
import com.velvabex.gamelauncher.databinding.ViewRealnameAuthInputBinding;
import com.velvabex.kutils.KConfig;
import com.velvabex.kutils.KUtils;
import com.velvabex.logutils.KLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

/** Engine bridge, logging, settings, utilities and view bindings. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    @After
    public void tearDown() {
        KLog.enableLog(false);
        GameEngineHelper.setGameActivityListener(null);
        TestSupport.finish();
    }

    @Test
    public void engineBridgeForwardsTheLauncherActivityAndTheEngineCalls() throws Exception {
        List<String> calls = new ArrayList<>();
        // The listener is set before launch so that it sees onCreate.
        GameEngineHelper.setGameActivityListener(new GameEngineHelper.ActivityListener() {
            public void onCreate(Activity activity) { calls.add("create"); }
            public void onResume(Activity activity) { calls.add("resume"); }
            public void onPause(Activity activity) { calls.add("pause"); }
            public void onBackPressed(Activity activity) { calls.add("back"); }
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                calls.add("permissions " + requestCode);
            }
        });
        // The JS runner and Unity helper record the strings that runJSCode and sendUnityMessage
        // pass through, formatted so the expected list shows their arguments.
        GameEngineHelper.setJsCodeRunner(code -> calls.add("js " + code));
        GameEngineHelper.setUnityHelper((gameObject, method, params) -> calls.add(gameObject + "." + method + "(" + params + ")"));
        LauncherActivity activity = TestSupport.launch();
        // getGameActivity returns the activity that was passed to onActivityCreate.
        assertEquals(activity, GameEngineHelper.getGameActivity());
        activity.onBackPressed();
        activity.onRequestPermissionsResult(7, new String[0], new int[0]);
        // Focus changes add nothing to the list; their effect is the immersive flag checked at the
        // end.
        activity.onWindowFocusChanged(true);
        GameEngineHelper.runJSCode("cc.game.pause()");
        GameEngineHelper.sendUnityMessage("Main", "OnAd", "1");
        // finish pauses, stops and destroys the activity; only the pause reaches the list, since
        // stop and destroy add no entry.
        TestSupport.finish();
        // resume comes from setup, and the remaining entries follow the calls above in order.
        assertEquals(List.of("create", "resume", "back", "permissions 7", "js cc.game.pause()", "Main.OnAd(1)", "pause"), calls);
        // Masking with the flag checks only that sticky immersive mode was set, ignoring other
        // visibility bits.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Test
    public void logWritesOnlyWhenEnabledUnderItsTagAndNeverThrows() {
        // Written before enableLog(true), so it is dropped, as the count of one below shows.
        KLog.d("Tag", "hidden");
        KLog.enableLog(true);
        KLog.e("Tag", "shown %d", 1);
        // %d given a string must not throw; the empty check below shows nothing was written under
        // the tag built from this object.
        KLog.w(this, "bad format %d", "x");
        // Tags get the prefix _[K]_, so Tag is written as _[K]_Tag, and e logs at ERROR level with
        // the formatted message.
        assertEquals(1, ShadowLog.getLogsForTag("_[K]_Tag").size());
        assertEquals("shown 1", ShadowLog.getLogsForTag("_[K]_Tag").get(0).msg);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("_[K]_Tag").get(0).type);
        assertTrue(ShadowLog.getLogsForTag("_[K]_SupportTest").isEmpty());
    }

    @Test
    public void settingsComeFromTheManifestMetaDataAndKeepWhatIsSet() {
        // These come from the manifest meta-data, with no server call involved.
        assertEquals("10001", KConfig.getAppId());
        assertEquals("official", KConfig.getString("GameChannelKey", ""));
        assertEquals("umeng-app-key", KConfig.getString("UMengAppKey", ""));
        // setString stores a value that getString reads back under the same key.
        KConfig.setString("UserId", "u1");
        assertEquals("u1", KConfig.getString("UserId", ""));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void eventsReachTheLogServerAndSizesConvertByDensity() {
        // The event goes to the local server, so it has to be started and emptied first.
        GameServer.start();
        GameServer.clear();
        // OpenId becomes the event's uuid and Channel becomes its channel.
        KConfig.setString("OpenId", "open-1");
        KConfig.setString("Channel", "store");
        KUtils.sentEvent("LevelUp", 3, "level 3");
        // sentEvent posts over the HTTP queue asynchronously, so the test polls GameServer for it.
        TestSupport.await("event", () -> !GameServer.received("/collect/pushEvents").isEmpty());
        JsonObject body = GameServer.received("/collect/pushEvents").get(0).getAsJsonObject("body");
        // The body wraps the single event in list, next to appid, uuid and channel, in exactly
        // this key order.
        assertEquals("{\"appid\":\"10001\",\"uuid\":\"open-1\",\"channel\":\"store\",\"list\":"
                + "[{\"eventId\":\"LevelUp\",\"extraNum\":3,\"detail\":\"level 3\"}]}", body.toString());

        // hdpi density is 1.5, so 10 dp is 15 px, and 16 px is 10.67 dp, which comes back as 11,
        // so px2dip rounds to nearest rather than truncating.
        assertEquals(15, KUtils.dip2px(RuntimeEnvironment.getApplication(), 10));
        assertEquals(11, KUtils.px2dip(RuntimeEnvironment.getApplication(), 16));
    }

    @Test
    public void bindingsInflateTheirLayoutsAndNameAMissingView() {
        // A plain Activity's inflater is enough; the bindings do not need LauncherActivity.
        LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(Activity.class).setup().get());
        assertNotNull(LauncherViewBinding.inflate(inflater).velvabexLogo.getDrawable());
        assertNotNull(ActivityWebviewBinding.inflate(inflater).webFrame);
        assertNotNull(ViewRealnameAuthInputBinding.inflate(inflater).idcardInput);
        try {
            // bind on an empty layout fails with a NullPointerException whose message gives the
            // missing view's full resource name.
            ActivityWebviewBinding.bind(new FrameLayout(inflater.getContext()));
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.velvabex.gamelauncher:id/button_close", e.getMessage());
        }
    }
}
