/* Stand-in for the app-update library's ScreenUtil (not served): the screen's size in pixels. */
package com.azhon.appupdate.utils;

import android.content.Context;

public class ScreenUtil {
    public static float getWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
