/*
 * Base for the manufacturer push handlers. Channel id and token are static, so every subclass
 * shares them; they start at -1 and empty. Subclasses override init to set the channel and fill
 * the token, and report through the logging hooks.
 */
package com.evredex.jzmnqwc.newsPush;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.common.ApiException;

public class BasePush {
    private static String TAG = "NewsPush";

    protected static int _channel = -1;
    protected static String _token = "";
    protected Context _context;

    public BasePush(Context context) {
        _context = context;
    }

    public void init() {
    }

    public int get_channel(){
        return _channel;
    }
    static public String get_token(){
        return _token;
    }

    protected void onSuccess(String msg) {
        Log.i(TAG, msg);
    }

    protected void onFailMsg(ApiException e) {
        Log.i(TAG, "fail msg" + e);
    }
}
