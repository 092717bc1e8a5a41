/* Stand-in for Umeng's game analytics (not served): each call is logged under the tag
 * UMGameAgent. */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

/**
 * Each call here only writes its name and argument to the Android log, whereas Umeng's UMGameAgent
 * records and reports game analytics.
 */
public class UMGameAgent {
    private static void log(String call) {
        Log.i("UMGameAgent", call);
    }

    public static void init(Context context) {
        log("init");
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        log("setCatchUncaughtExceptions " + enabled);
    }

    public static void onResume(Context context) {
        log("onResume");
    }

    public static void onPause(Context context) {
        log("onPause");
    }

    public static void onProfileSignIn(String userId) {
        log("onProfileSignIn " + userId);
    }

    public static void onProfileSignOff() {
        log("onProfileSignOff");
    }

    public static void setPlayerLevel(int level) {
        log("setPlayerLevel " + level);
    }

    public static void startLevel(String level) {
        log("startLevel " + level);
    }

    public static void finishLevel(String level) {
        log("finishLevel " + level);
    }

    public static void failLevel(String level) {
        log("failLevel " + level);
    }

    public static void onEvent(Context context, String eventId) {
        log("onEvent " + eventId);
    }
}
