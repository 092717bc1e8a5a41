/*
 * Receives WeChat SDK results. It passes its launch intent to WXHelper.api and finishes at once.
 * onResp handles only authorization replies: on success it stores the code and asks for user info;
 * on refusal it either reports a failed bind to the page or shows the login button.
 */
package com.evredex.jzmnqwc.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.evredex.jzmnqwc.AppExt;
import com.evredex.jzmnqwc.EventDefine;
import com.evredex.jzmnqwc.MainActivity;
import com.evredex.jzmnqwc.minigame.sdk.WXHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信的回调: 授权得到的code拿去服务器登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WXHelper.api must already have been created by WXHelper.regist.
        WXHelper.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share results and any other reply types are ignored.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WXHelper.s_loginCode = ((SendAuth.Resp) resp).code;
            WXHelper.s_last_login_type = WXHelper.LOGIN_WEIXIN;
            // Saving the type lets the next launch restore a WeChat login.
            MainActivity.getInstance().saveLocalData(WXHelper.LOCAL_LAST_LOGIN_TYPE, WXHelper.LOGIN_WEIXIN);
            AppExt.getUserInfo();
        } else if (WXHelper.isInBindSocial) {
            // 拒绝或取消授权
            MainActivity.getInstance().callJsFunc(EventDefine.BIND_SOCIAL, -1, false, "");
            // Cleared after reporting, so a later refusal outside binding shows the login button
            // again.
            WXHelper.isInBindSocial = false;
        } else {
            MainActivity.getInstance().showLoginBtn();
        }
    }
}
