/*
 * Huawei push handler. init sets the shared channel to 0, then fetches a token from the HMS
 * instance-id service on a new thread. A non-empty token is stored in the shared static field, and
 * success or the API failure is logged.
 */
package com.evredex.jzmnqwc.newsPush;

import android.content.Context;
import android.text.TextUtils;

import com.evredex.jzmnqwc.CConstant;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

public class PushHuaWei extends BasePush{
    PushHuaWei(Context context){
        super(context);
    }

    @Override
    public void init() {
        super.init();
        _channel = 0;
        getToken();
    }

    /**
     * The token request runs off the calling thread, so _token is filled in some time after init
     * returns and readers may see it empty before then.
     */
    private void getToken(){
        new Thread(){
            @Override
            public void run(){
                try {
                    String appId = CConstant.PUSH_APPID_HUAWEI;
                    String token = HmsInstanceId.getInstance(_context).getToken(appId, "HCM");
                    if (!TextUtils.isEmpty(token)) {
                        sendRegTokenToServer(token);
                    }
                    // Logged even when the token is empty; only a non-empty token is stored.
                    onSuccess(token);
                } catch (ApiException e) {
                    onFailMsg(e);
                }
            }
        }.start();
    }

    private void sendRegTokenToServer(String token){
        _token = token;
    }
}
