/* Stand-in for the QQ open SDK (not served): its log. */
package com.tencent.open.log;

import android.util.Log;

public class SLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
