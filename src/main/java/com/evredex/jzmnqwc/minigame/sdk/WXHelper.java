/*
 * Holds login state in static fields and talks to the WeChat open SDK. regist creates and
 * registers the api, then restoreLogin reads the last login type and openid from local storage. A
 * tourist goes straight to AppExt.onGetUserInfo, a WeChat or QQ login asks AppExt.getUserInfo
 * again, and anything else shows the login button. Login codes come back through WXEntryActivity
 * for WeChat and through onQQRequestCode for QQ, and isInBindSocial decides whether a new code
 * replaces the current openid. Sharing builds a WXMediaMessage and sends it to a chat session on
 * the UI thread, so regist must have run before any share.
 */
package com.evredex.jzmnqwc.minigame.sdk;

import android.graphics.Bitmap;

import com.evredex.jzmnqwc.AppExt;
import com.evredex.jzmnqwc.CConstant;
import com.evredex.jzmnqwc.MainActivity;
import com.evredex.jzmnqwc.Util;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 登录状态, 微信登录和分享
 */
public class WXHelper {
    public static final String LOGIN_WEIXIN = "LOGIN_WEIXIN";
    public static final String LOGIN_QQ = "LOGIN_QQ";
    public static final String LOGIN_TOURIST = "LOGIN_TOURIST";

    // 本地缓存的key
    public static final String LOCAL_LAST_LOGIN_TYPE = "last_login_type";
    public static final String LOCAL_OPENID = "openid";
    public static final String LOCAL_NAME = "nickname";
    public static final String LOCAL_FACE = "face";

    // 游客openid的前缀
    public static final String RANDOM_OPENID_TAG = "tourist_";

    /**
     * Current user's openid; it stays null until a login is restored or a QQ code arrives outside
     * binding.
     */
    public static String s_openId = null;
    public static String s_photo = "";
    public static String s_nickName = "";
    /**
     * Latest WeChat authorization code, or the QQ openid when set by onQQRequestCode.
     */
    public static String s_loginCode = "";
    public static String s_last_login_type = "";
    public static int s_watch = 0;
    /**
     * True while an account is being bound. In that state a QQ code leaves s_openId unchanged, and
     * a refused WeChat authorization is reported to the page instead of showing the login button.
     */
    public static boolean isInBindSocial = false;

    public static IWXAPI api;

    public static void regist() {
        api = WXAPIFactory.createWXAPI(MainActivity.getInstance(), CConstant.wxAppid, false);
        api.registerApp(CConstant.wxAppid);

        restoreLogin();
    }

    public static void unregist() {
        if (api != null) {
            api.unregisterApp();
        }
    }

    /**
     * 恢复上次的登录: 游客直接进入, 微信和QQ向服务器重新获取, 没有登录过则显示登录按钮
     */
    private static void restoreLogin() {
        MainActivity main = MainActivity.getInstance();
        String type = main.readLocalData(LOCAL_LAST_LOGIN_TYPE);
        String openid = main.readLocalData(LOCAL_OPENID);
        // readLocalData must return a non-null string for a missing key, since isEmpty is called
        // on it. An empty openid means no earlier login, whatever type is stored.
        if (openid.isEmpty()) {
            main.showLoginBtn();
        } else if (type.equals(LOGIN_TOURIST)) {
            // A tourist needs no server call; the cached face and name are used as they are.
            AppExt.onGetUserInfo(openid, main.readLocalData(LOCAL_FACE), main.readLocalData(LOCAL_NAME));
        } else if (type.equals(LOGIN_WEIXIN) || type.equals(LOGIN_QQ)) {
            // Only the type and openid are restored; the name and photo come back through
            // AppExt.getUserInfo.
            s_last_login_type = type;
            s_openId = openid;
            AppExt.getUserInfo();
        } else {
            // Any other stored type falls back to the login button.
            main.showLoginBtn();
        }
    }

    /**
     * 请求微信授权, 微信未安装返回false
     */
    public static boolean requestLoginCode() {
        // Also returns false when regist has not run, because api is then null.
        if (api == null || !api.isWXAppInstalled()) {
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // Returns the SDK's result for sending the request; the code itself arrives later in
        // WXEntryActivity.onResp.
        return api.sendReq(req);
    }

    /**
     * QQ的openid作为登录code, 非绑定时也是登录的openid
     */
    public static void onQQRequestCode(String openId, int type) {
        s_loginCode = openId;
        s_last_login_type = LOGIN_QQ;
        MainActivity.getInstance().saveLocalData(LOCAL_LAST_LOGIN_TYPE, LOGIN_QQ);
        // While binding, the openid of the logged-in account is kept and the QQ id only travels as
        // the login code.
        if (!isInBindSocial) {
            s_openId = openId;
        }
        AppExt.getUserInfo();
    }

    public static void sendWebPage(String title, String des, String webUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = des;
        send("webpage", msg);
    }

    public static void shareMiniGame(final String path, final String title, final String content, final String picImage, final String from) {
        // 缩略图要下载, 不能在主线程
        new Thread() {
            @Override
            public void run() {
                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                miniProgram.webpageUrl = CConstant.url;
                miniProgram.userName = from;
                miniProgram.path = path;
                WXMediaMessage msg = new WXMediaMessage(miniProgram);
                msg.title = title;
                msg.description = content;
                // The blocking download runs here; if it fails, the card is sent without a
                // thumbnail.
                Bitmap thumb = Util.getbitmap(picImage);
                if (thumb != null) {
                    msg.setThumbImage(thumb);
                }
                send("miniProgram", msg);
            }
        }.start();
    }

    private static void send(String type, WXMediaMessage msg) {
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type followed by the millisecond clock gives each request its own transaction tag.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Always targets a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // Posted to the UI thread because shareMiniGame calls send from its worker thread.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                api.sendReq(req);
            }
        });
    }

    /**
     * Persists the current static value, so s_openId must be set first.
     */
    public static void saveLocalOpenId() {
        MainActivity.getInstance().saveLocalData(LOCAL_OPENID, s_openId);
    }

    public static void saveLocalName() {
        MainActivity.getInstance().saveLocalData(LOCAL_NAME, s_nickName);
    }

    public static void saveLocalFace() {
        MainActivity.getInstance().saveLocalData(LOCAL_FACE, s_photo);
    }
}
