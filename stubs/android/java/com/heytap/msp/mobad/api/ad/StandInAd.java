// Shared part of the OPPO MobAd SDK stand-in's ads (not an SDK type): callbacks go through the main
// looper and are dropped once the ad is destroyed or has no listener; an empty position id fails the
// load with code 10000; a loaded ad is shown once.
package com.heytap.msp.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.BiConsumer;

abstract class StandInAd {
    static final String TAG = "MobAdStub";

    private final Handler handler = new Handler(Looper.getMainLooper());
    final String posId;
    private volatile boolean loaded;
    volatile boolean destroyed;

    StandInAd(String posId) {
        this.posId = posId;
    }

    /** The listener that callbacks go to; null drops them. */
    abstract Object listener();

    void log(String what) {
        Log.d(TAG, getClass().getSimpleName() + " " + what + " posId=" + posId);
    }

    void load(Runnable success, BiConsumer<Integer, String> failure) {
        log("load");
        loaded = false;
        if (posId == null || posId.isEmpty()) {
            deliver(() -> {
                Log.w(TAG, getClass().getSimpleName() + " load failed posId=" + posId + " code=10000 msg=position id is empty");
                failure.accept(10000, "position id is empty");
            });
        } else {
            deliver(() -> {
                loaded = true;
                log("loaded");
                success.run();
            });
        }
    }

    void show(Runnable... callbacks) {
        if (destroyed || !loaded) {
            log("show ignored, no loaded ad");
            return;
        }
        loaded = false;
        log("show");
        for (Runnable callback : callbacks) {
            deliver(callback);
        }
    }

    public void destroyAd() {
        destroyed = true;
        loaded = false;
        log("destroy");
    }

    void deliver(Runnable callback) {
        handler.post(() -> {
            if (destroyed || listener() == null) {
                log("callback dropped");
                return;
            }
            callback.run();
        });
    }
}
