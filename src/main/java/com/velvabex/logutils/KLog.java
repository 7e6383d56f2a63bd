/*
 * Sends formatted messages to the Android log, but only while a single static switch is on, and
 * that switch starts off. Every public v/w/e/d overload funnels into the private log method. That
 * method prefixes the caller's tag with a fixed marker, formats the message with String.format and
 * routes it to the matching android.util.Log level. The Object overloads use the simple class name
 * of the passed object as the tag.
 */
package com.velvabex.logutils;

import android.util.Log;

public class KLog {
    private static final String TAG = "_[K]_";
    private enum LogLevel {d, v, w, e};
    /**
     * Shared by all callers and false by default, so every message is dropped until
     * enableLog(true) is called.
     */
    private static boolean enabled = false;

    public static void enableLog(boolean enable) {
        enabled = enable;
    }

    private static void log(LogLevel level, String tag, String msg, Object... args) {
        if (!enabled) {
            return;
        }
        try {
            // Formatting happens before the level switch, so a malformed pattern or mismatched
            // arguments throw here and land in the catch below; the caller gets a printed stack
            // trace instead of an exception.
            String msgFormat = String.format(msg, args);
            switch (level) {
                case d:
                    // The final tag is the fixed marker followed by the caller's tag, so a tag of
                    // "Net" is logged as "_[K]_Net".
                    Log.d(TAG+tag, msgFormat);
                    break;
                case v:
                    Log.v(TAG+tag, msgFormat);
                    break;
                case w:
                    Log.w(TAG+tag, msgFormat);
                    break;
                case e:
                    Log.e(TAG+tag, msgFormat);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void v(String tag, String msg, Object... args) {
        log(LogLevel.v, tag, msg, args);
    }

    public static void v(Object tagObject, String msg, Object... args) {
        // tagObject must not be null: getClass() runs at this call site, before log checks the
        // enabled flag or enters its try, so a null throws even while logging is off.
        log(LogLevel.v, tagObject.getClass().getSimpleName(), msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        log(LogLevel.w, tag, msg, args);
    }

    public static void w(Object tagObject, String msg, Object... args) {
        log(LogLevel.w, tagObject.getClass().getSimpleName(), msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(LogLevel.e, tag, msg, args);
    }

    public static void e(Object tagObject, String msg, Object... args) {
        log(LogLevel.e, tagObject.getClass().getSimpleName(), msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        log(LogLevel.d, tag, msg, args);
    }

    public static void d(Object tagObject, String msg, Object... args) {
        log(LogLevel.d, tagObject.getClass().getSimpleName(), msg, args);
    }
}
