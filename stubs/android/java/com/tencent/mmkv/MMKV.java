// Stand-in for Tencent's MMKV over android SharedPreferences ("mmkv.default"), since the real
// library's native code loads on Android devices only. Writes are committed at once.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {

    private static final String DEFAULT_NAME = "mmkv.default";

    private static Context appContext;
    private static MMKV defaultInstance;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Keeps the application context and returns the root directory path. A different context
     * drops the default instance, so the next defaultMMKV() opens that context's preferences.
     */
    public static synchronized String initialize(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (app != appContext) {
            appContext = app;
            defaultInstance = null;
        }
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /** Returns null when initialize has not been called. */
    public static synchronized MMKV defaultMMKV() {
        if (appContext == null) {
            return null;
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(appContext.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE));
        }
        return defaultInstance;
    }

    /** A key that holds a value of another type reads as missing, giving defaultValue. */
    public String getString(String key, String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /** A null value removes the key. */
    public boolean putString(String key, String value) {
        if (value == null) {
            return prefs.edit().remove(key).commit();
        }
        return prefs.edit().putString(key, value).commit();
    }

    /** A key that holds a value of another type reads as missing, giving defaultValue. */
    public int getInt(String key, int defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean putInt(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    /** Every put is already committed, so there is nothing left to write. */
    public void commit() {
    }
}
