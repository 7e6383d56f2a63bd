/*
 * Checks online-time reporting with the game activity and a second plain activity each resumed for
 * about ten seconds. Pausing the game activity should send two onlinetime posts, type 0 for game
 * time and another type for app time. Both posts carry the UserId that is set at that moment.
 */
package com.velvabex.gamelauncher;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.velvabex.TestSupport;
import com.velvabex.kutils.KConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineTimeTest {
    @After
    public void tearDown() {
        TestSupport.finish();
    }

    /**
     * Idles the main looper first so posted report work has run before the recorded requests are
     * read.
     */
    private static List<JsonObject> reports() {
        TestSupport.idle();
        return GameServer.received("/default/user/onlinetime");
    }

    @Test
    public void foregroundTimeAddsUpAndIsReportedWithUserId() throws Exception {
        Instrumentation inst = InstrumentationRegistry.getInstrumentation();
        long start = System.currentTimeMillis();
        Activity game = TestSupport.launch();
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(10200);
        other.pause();
        Thread.sleep(300);
        // Pausing only the second activity sends nothing.
        assertTrue(reports().isEmpty());

        KConfig.setString("UserId", "u-time");
        inst.callActivityOnPause(game);
        long spent = System.currentTimeMillis() - start;
        TestSupport.await("reports", () -> reports().size() == 2);
        int gameTime = -1, appTime = -1;
        for (JsonObject r : reports()) {
            JsonObject b = r.getAsJsonObject("body");
            assertEquals("u-time", b.get("userId").getAsString());
            if (b.get("type").getAsInt() == 0) gameTime = b.get("onlinetime").getAsInt();
            else appTime = b.get("onlinetime").getAsInt();
        }
        assertTrue(gameTime >= 10 && gameTime <= spent / 1000);
        // The bounds allow the sum of both activities' foreground spans. With spent at 10700 ms,
        // game time must be 10 and app time 20 or 21, since 2 * 10700 / 1000 is 21 in long
        // division.
        assertTrue(appTime >= 20 && appTime <= 2 * spent / 1000);

        inst.callActivityOnResume(game);
        inst.callActivityOnPause(game);
        inst.callActivityOnResume(game);
        Thread.sleep(300);
        // A resume–pause cycle lasting well under a second adds no report.
        assertEquals(2, reports().size());
        other.stop().destroy();
    }
}
