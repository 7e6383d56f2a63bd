package com.velvabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.velvabex.admanager.AdManager;
import com.velvabex.adtracking.AdTracking;
import com.velvabex.gamelauncher.LauncherActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** Starts the program as Android does, waits on its asynchronous work and reads what it shows. */
public final class TestSupport {
    private static ActivityController<LauncherActivity> controller;

    /** Starts the stand-in server and launches the manifest's launcher activity with a clean slate. */
    public static LauncherActivity launch() throws Exception {
        GameServer.start();
        GameServer.clear();
        for (String field : new String[]{"sdkInitAlready", "hasInitOceanEngine"}) {
            java.lang.reflect.Field f = AdTracking.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, false);
        }
        java.lang.reflect.Field instance = AdManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        return controller.get();
    }

    /** Launches and waits until the server config is stored and the ad backend is registered. */
    public static LauncherActivity launchLoaded() throws Exception {
        LauncherActivity activity = launch();
        await("server config", () -> AdManager.getInstance().getAdSdk(com.velvabex.admanager.model.AdPlatform.Oppo) != null);
        idle();
        return activity;
    }

    public static void finish() {
        BaseDialog.cleanAll();
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and waits for real threads (HTTP, downloads) until done, for up to 15 s. */
    public static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 750; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The shown view whose text contains the given text (or is it, when it starts with "="), or null. */
    public static TextView findText(View view, String text) {
        String shown = view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : null;
        if (shown != null && (text.startsWith("=") ? shown.equals(text.substring(1)) : shown.contains(text))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the button labelled exactly so and clicks it. */
    public static void click(android.app.Activity activity, String label) {
        awaitText(activity, "=" + label).performClick();
        idle();
    }

    public static TextView awaitText(android.app.Activity activity, String text) {
        await("\"" + text + "\" on screen", () -> findText(activity.getWindow().getDecorView(), text) != null);
        return findText(activity.getWindow().getDecorView(), text);
    }
}
