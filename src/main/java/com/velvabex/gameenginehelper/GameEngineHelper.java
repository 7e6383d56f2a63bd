/*
 * Gives the game engine and the launcher one static meeting point: the host activity reports its
 * lifecycle, back presses, permission results and window focus here, and these are passed on to
 * whichever listener is registered at the time. JavaScript code and Unity messages go through the
 * same kind of slot, via registered callbacks. Any call made while no callback is registered is
 * dropped silently. The latest created activity is also kept so other code can tell which activity
 * is the game.
 */
package com.velvabex.gameenginehelper;

import android.app.Activity;
import android.view.View;

public class GameEngineHelper {

    public interface ActivityListener {
        void onCreate(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onBackPressed(Activity activity);

        void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults);
    }

    public interface JSCodeRunner {
        void run(final String code);
    }

    public interface UnityHelper {
        void UnitySendMessage(String gameObject, String methodName, String params);
    }

    /**
     * Set on each create report and never cleared, so it holds the last activity that reported
     * creation, even after that activity is destroyed.
     */
    private static Activity gameActivity;

    private static ActivityListener activityListener;
    private static JSCodeRunner jsCodeRunner;
    private static UnityHelper unityHelper;

    public static Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * The activity is stored before the listener is told, so a listener that calls getGameActivity
     * during onCreate already sees it.
     */
    public static void onActivityCreate(Activity activity) {
        gameActivity = activity;
        if (activityListener != null) {
            activityListener.onCreate(activity);
        }
    }

    public static void onActivityPause(Activity activity) {
        if (activityListener != null) {
            activityListener.onPause(activity);
        }
    }

    public static void onActivityResume(Activity activity) {
        if (activityListener != null) {
            activityListener.onResume(activity);
        }
    }

    public static void onBackPressed(Activity activity) {
        if (activityListener != null) {
            activityListener.onBackPressed(activity);
        }
    }

    public static void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (activityListener != null) {
            activityListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Immersive sticky mode is applied again each time focus comes back, because the system may
     * show the bars while focus is away; losing focus changes nothing.
     */
    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (hasFocus) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Only one listener is held; setting a new one replaces the old, and passing null stops
     * forwarding.
     */
    public static void setGameActivityListener(ActivityListener listener) {
        activityListener = listener;
    }

    public static void setJsCodeRunner(JSCodeRunner runner) {
        jsCodeRunner = runner;
    }

    /**
     * Without a runner the code is discarded with no error, so a caller cannot tell whether it
     * ran.
     */
    public static void runJSCode(final String code) {
        if (jsCodeRunner != null) {
            jsCodeRunner.run(code);
        }
    }

    public static void setUnityHelper(UnityHelper helper) {
        unityHelper = helper;
    }

    /**
     * Same rule as runJSCode: if no helper is set, the message is dropped.
     */
    public static void sendUnityMessage(String gameObject, String methodName, String params) {
        if (unityHelper != null) {
            unityHelper.UnitySendMessage(gameObject, methodName, params);
        }
    }

}
