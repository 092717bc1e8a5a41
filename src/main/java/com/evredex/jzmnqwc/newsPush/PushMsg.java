/*
 * Lazily created singleton that picks a push handler from Build.MANUFACTURER, runs that handler's
 * init, and answers channel and token queries for callers such as the JavaScript bridge.
 */
package com.evredex.jzmnqwc.newsPush;

import android.content.Context;
import android.os.Build;

public class PushMsg {
    private BasePush _base;

    private static PushMsg _instance = null;
    public static PushMsg getInstance(){
        if(_instance == null){
            _instance = new PushMsg();
        }
        return _instance;
    }

    public void init(Context context){
        String manufacturer = Build.MANUFACTURER;
        // Matching is exact and case-sensitive on "HUAWEI" or "OPPO". Any other value leaves _base
        // null, so no init runs and get_channel reports -1.
        switch(manufacturer){
            case "HUAWEI":
                _base = new PushHuaWei(context);
                break;
            case "OPPO":
                _base = new PushOppo(context);
                break;
            default:
                break;
        }
        if(_base!=null){
            _base.init();
        }
    }

    public int get_channel(){
        // no push channel on unsupported manufacturers
        if(_base == null){
            return -1;
        }
        return _base.get_channel();
    }
    public String get_token(){
        // Reads the shared static token directly, so it works even when no handler was created.
        return BasePush.get_token();
    }
}
