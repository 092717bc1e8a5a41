/*
 * Exposes a JavaScript-callable bridge that reads the push channel and token from the PushMsg
 * singleton. It packs them as a JSON object with keys _channel and _token and passes the string to
 * MainActivity for the page.
 */
package com.evredex.jzmnqwc.newsPush;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.evredex.jzmnqwc.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPush {
    private static String TAG = "AppPush";

    private Context _context;
    public AppPush(Context content){
        _context = content;
    }

    /**
     * js调用该函数
     */
    @JavascriptInterface
    public void startData() throws JSONException {
        // The token can still be the initial empty value if a background fetch has not finished.
        // The channel is -1 when no manufacturer handler was set up.
        String token = PushMsg.getInstance().get_token();
        int channel = PushMsg.getInstance().get_channel();
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("_channel",channel);
        jsonObj.put("_token",token);

        Log.i(TAG, "newsPushCallJS: start "+jsonObj.toString());
        MainActivity.getInstance().callJsNewsPushFunc(jsonObj.toString());
        Log.i(TAG, "newsPushCallJS: "+"end");
    }
}
