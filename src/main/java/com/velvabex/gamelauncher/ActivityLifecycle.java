/*
 * Measures how long each activity stays in the foreground and reports the totals to a server.
 * Resume stores a start time, and pause adds the time since then to a per-activity total. On every
 * pause, and once a minute on a timer thread, the totals are added up. Once they pass ten seconds
 * and a user id exists, they are cleared and sent in two reports: one for the game activity alone
 * and one for all activities. The timer runs only after startAutoReport has been called.
 */
package com.velvabex.gamelauncher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velvabex.gameenginehelper.GameEngineHelper;
import com.velvabex.kutils.KConfig;
import com.velvabex.logutils.KLog;
import com.velvabex.netutils.HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Foreground milliseconds per activity since the last upload; cleared on each upload.
     */
    private final Map<Activity, Long> activityRunningTime = new HashMap<>();
    /**
     * Start time of each activity's current foreground period, set on resume.
     */
    private final Map<Activity, Long> activityShowTimestamp = new HashMap<>();
    private Timer autoTimer;

    /**
     * The old timer is cancelled first, so calling this twice does not leave two timers running;
     * the first check comes after 60 s, then one every 60 s.
     */
    public void startAutoReport() {
        if (autoTimer != null) {
            autoTimer.cancel();
        }
        autoTimer = new Timer();
        autoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkAndUploadRunningTime();
            }
        }, 1000 * 60, 1000 * 60);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        activityShowTimestamp.put(activity, System.currentTimeMillis());
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        // 当前页面增加运行时间
        final Long activityStartMillis = activityShowTimestamp.get(activity);
        // Null when no resume was recorded for this activity, in which case no time is added.
        if (activityStartMillis != null) {
            long runTime = System.currentTimeMillis() - activityStartMillis;
            Long oldTime = activityRunningTime.get(activity);
            if (oldTime == null) {
                oldTime = 0L;
            }
            long newTime = oldTime + runTime;
            activityRunningTime.put(activity, newTime);

            KLog.d(this, "%s 累计运行: %d ms  本次运行: %d ms", getActivityName(activity), newTime, runTime);
        }

        // Each pause also tries an upload, so one long foreground period can be reported right
        // away without waiting for the timer.
        checkAndUploadRunningTime();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Only the start time is dropped; time already added stays in activityRunningTime until
        // the next upload.
        activityShowTimestamp.remove(activity);
    }

    private String getActivityName(final Activity activity) {
        return activity.getClass().getCanonicalName();
    }

    // Also run by the timer thread, so it shares the lock with resume and pause.
    private synchronized void checkAndUploadRunningTime() {
        // 统计游戏的总时长
        long totalTime = 0;
        long gameRunningTime = 0;

        for (Map.Entry<Activity, Long> entry : activityRunningTime.entrySet()) {
            // Activities are matched by identity, so only the activity last passed to
            // onActivityCreate counts as game time.
            if (entry.getKey() == GameEngineHelper.getGameActivity()) {
                gameRunningTime = entry.getValue();
            }
            totalTime += entry.getValue();
        }

        // For example, game 6000 ms plus menu 5000 ms gives 11000, which is over the limit: 11000
        // ms is sent as the total and 6000 ms as game time. 9000 ms in all waits for later.
        if (totalTime > 10000) {
            // 先把游戏的当前的运行时间重置为0 然后重新计数
            if (KConfig.getString("UserId", "").equals("")) return;

            // Cleared before sending, so time gathered while the requests are in flight starts a
            // new count and is not sent twice.
            activityRunningTime.clear();
            reportToServer(gameRunningTime, true);
            reportToServer(totalTime, false);
        }
    }

    private void reportToServer(long time, boolean isOnlyGame) {
        JSONObject param = new JSONObject();
        try {
            param.put("userId", KConfig.getString("UserId", ""));
            // Sent in whole seconds, rounded down: 6999 ms becomes 6.
            param.put("onlinetime", (int) (time / 1000));
            param.put("type", (isOnlyGame ? 0 : 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.httpPostWithAppid("https://game.launcher.example/default/user/onlinetime", param, new HttpUtils.HttpListener() {
            @Override
            public void onSuccess(JSONObject response) {
                KLog.d(this, "上报时长 %s  %d秒 " + param.toString() + response.toString(), (isOnlyGame ? "Game" : "APP"), time / 1000);
            }

            @Override
            public void onFail(JSONObject err) {
            }
        });
    }
}
