/*
 * OPPO push handler whose init sets the shared channel id to 1 and then calls register.
 */
package com.evredex.jzmnqwc.newsPush;

import android.content.Context;

public class PushOppo extends BasePush{
    private static String TAG = "PushOppo";

    PushOppo(Context context){
        super(context);
    }

    @Override
    public void init() {
        super.init();
        _channel = 1;
        register();
    }

    void register(){

    }

}
