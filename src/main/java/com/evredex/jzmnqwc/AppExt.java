/*
 * Bridges a WebView's JavaScript to native services. The @JavascriptInterface methods look up ad
 * slot ids in AdCodes and hand them to the ad helpers, forward analytics to UMGameAgent, and start
 * server requests. Each request goes through NetworkUtil.httpPost with MainActivity's shared
 * APPHandler and a numeric action code. APPHandler.handleMessage later switches on that code,
 * parses the JSON reply and answers JavaScript through MainActivity.callJsFunc with the caller's
 * eventId and cbId. Static login state in WXHelper (openid, last login type, isInBindSocial)
 * decides which URL getUserInfo builds and whether onGetUserInfo reports a binding or starts the
 * game.
 */
package com.evredex.jzmnqwc;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.evredex.jzmnqwc.appUpdate.AppUpdateUtils;
import com.evredex.jzmnqwc.minigame.sdk.AdCodes;
import com.evredex.jzmnqwc.minigame.sdk.NetworkUtil;
import com.evredex.jzmnqwc.minigame.sdk.TTAdHelper;
import com.evredex.jzmnqwc.minigame.sdk.WXHelper;
import com.evredex.jzmnqwc.topOn.TopOnHelper;
import com.umeng.analytics.game.UMGameAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AppExt
{

    private static String TAG = "APP_EXT";
    private Context context;
    /**
     * Base URL comes from the game.server system property, with a default. Every request URL in
     * this class appends a path straight onto it, so the value needs its trailing slash.
     */
    private static String m_fyhdAddress = System.getProperty("game.server", "https://game-api.example/");
    // 服务器返回失败后重新请求的间隔(毫秒)
    private static final long RETRY_DELAY = 3000;

    public AppExt(Context cx)
    {
        context = cx;
    }

    // 设置剪贴板
    @JavascriptInterface
    public void setClipboardData(int eventId, int cbId, String info)
    {
        // Goes through the activity singleton rather than the stored context. No result is
        // reported back to JavaScript.
        ClipboardManager cm = (ClipboardManager) MainActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData myClip = ClipData.newPlainText("simple text", info);
        cm.setPrimaryClip(myClip);// 放入剪贴板
    }

    // 返回游戏
    @JavascriptInterface
    public void backToApp()
    {
        // Terminates the whole process with status 0, so nothing after this call runs and no
        // callback reaches JavaScript.
        System.exit(0);
    }

    // 开屏广告
    @JavascriptInterface
    public void screenAd()
    {
        openScreem();
    }

    // 视频
    @JavascriptInterface
    public void rewardVideo(int eventId, int cbId, int rewarded)
    {

        // Slot index 0 is what this method uses as the reward video id. With no id configured the
        // call returns and JavaScript gets no callback from here.
        String codeId = AdCodes.getInstance().getCode(0);
        if (isNullOrEmpty(codeId))
            return;

        TopOnHelper.getInstance().showRewardAd(eventId, cbId, codeId, rewarded);

    }

    // 全屏视频广告
    @JavascriptInterface
    public void showFullScreenVideo(int eventId, int cbId, int rewarded)
    {
        // 获得全屏广告id
        String codeId =  AdCodes.getInstance().getCode(14);
        // With no full-screen id in slot 14, this falls back to rewardVideo under the same
        // callback ids. That fallback also does nothing if slot 0 is empty.
        if (isNullOrEmpty(codeId))
            rewardVideo(eventId, cbId, rewarded);
        else
        {
            // 显示全屏广告
            TopOnHelper.getInstance().showFullAd(eventId, cbId, codeId, rewarded);
        }

    }

    // 插屏广告
    @JavascriptInterface
    public void showAppInterstitialVideo(int eventId, int cbId, int rewarded)
    {
        String codeId = AdCodes.getInstance().getCode(1);
        // Interstitial id is slot 1. When it is empty the request becomes a reward video with the
        // same eventId, cbId and rewarded values.
        if (isNullOrEmpty(codeId))
            rewardVideo(eventId, cbId, rewarded);
        else
        {
           // 显示插屏广告
            TopOnHelper.getInstance().showInterstitialAd(eventId, cbId, codeId, rewarded);
        }

    }

    //插屏广告
    @JavascriptInterface
    public void insertAd(final int evid, final int cbid ,int width, int height)
    {

        // Reads the same slot 1 as showAppInterstitialVideo, but shows the ad through TTAdHelper
        // instead of TopOnHelper.
        String NativeExpressID = AdCodes.getInstance().getCode(1);
        if (isNullOrEmpty(NativeExpressID))
            return;

        TTAdHelper.showInsertAd(evid,cbid ,NativeExpressID ,width,  height);

    }
    @JavascriptInterface
    public void closeInsertAd()
    {
    }

    // banner广告。
    @JavascriptInterface
    public void bannerAd(int eventId, int cbId, int w, int h)
    {
        // Slot 3 holds the banner id. When it is empty nothing is shown and no callback is sent.
        String codeId = AdCodes.getInstance().getCode(3);
        if (isNullOrEmpty(codeId))
            return;
        TopOnHelper.getInstance().showBanner(eventId, cbId, codeId, w, h, -1);
    }

    @JavascriptInterface
    public void closeBannerAd()
    {
        TopOnHelper.getInstance().closeBannerAd();
    }

    @JavascriptInterface
    public void streamAd(int eventId, int cbId, int w, int h)
    {
        String codeId = AdCodes.getInstance().getCode(2);
        // Slot 2 is the stream id. When it is empty the request becomes a banner with a fixed
        // 600x150 size, ignoring the w and h passed in, under the same eventId and cbId.
        if (isNullOrEmpty(codeId))
        {
            // 如果没有的话，用banner
            bannerAd(eventId, cbId, 600, 150);
            return;
        }
        TopOnHelper.getInstance().showStream(eventId, cbId, codeId, w, h, -1);
    }


    @JavascriptInterface
    public void getToKen(int eventId, int cbId, int rewarded)
    {
    }


    // 获取当前设备的唯一id
    @JavascriptInterface
    public void deviceId(final int eventId, final int cbId)
    {
        String imei = MainActivity.getInstance().getIMEINumber();
        // Success is true only for a non-null, non-empty id, so an empty id still reaches
        // JavaScript but with a failure code.
        MainActivity.getInstance().callJsFunc(eventId, cbId, !isNullOrEmpty(imei), imei);
        Log.d("app", "imei : " + imei);
    }


    @JavascriptInterface
    public void bindSocialWeiXin()
    {
        // Sets the static bind flag before login starts. Later, getUserInfo adds rear_auth=1
        // because of it, and onGetUserInfo reports to BIND_SOCIAL instead of starting the game.
        WXHelper.isInBindSocial = true;
        MainActivity.getInstance().loginWx();
    }

    @JavascriptInterface
    public void bindSocialQQ()
    {
        WXHelper.isInBindSocial = true;
        MainActivity.getInstance().loginQQ();
    }


    @JavascriptInterface
    public void statLogin(String username)
    {
        UMGameAgent.onProfileSignIn(username);
    }

    @JavascriptInterface
    public void statCreateRole(String username)
    {
        // Creating a role signs the profile in and sets the player level to 1.
        UMGameAgent.onProfileSignIn(username);
        UMGameAgent.setPlayerLevel(1);
    }

    @JavascriptInterface
    public void statLevelStart(String levelId)
    {
        UMGameAgent.startLevel(levelId);
    }

    @JavascriptInterface
    public void statLevelFinish(String levelId, int isSuccess)
    {
        // Only the value 1 counts as success; any other value, such as 0 or 2, records a failed
        // level.
        if (isSuccess == 1)
        {
            UMGameAgent.finishLevel(levelId);
        } else
        {
            UMGameAgent.failLevel(levelId);
        }
    }

    @JavascriptInterface
    public void statEvent(String eventId)
    {
        UMGameAgent.onEvent(MainActivity.getInstance().getApplicationContext(), eventId);
        // The event is reported twice: once to UMGameAgent and once to the game server through
        // fyhdStatEvent. The server report is skipped while no openid is known.
        fyhdStatEvent(eventId);
    }

    /**
     * Builds the callback envelope, with code 1 for success and 0 otherwise. For example, (5, 2,
     * true, "x") gives {"eventId":5,"cbId":2,"code":1,"ext":"x"}. A null ext leaves the ext key
     * out, and any JSONException makes the method return null.
     */
    public static String genJsonStr(int eventId, int cbId, boolean result, String ext)
    {
        try
        {
            JSONObject objs = new JSONObject();
            objs.put("eventId", eventId);
            objs.put("cbId", cbId);
            objs.put("code", result ? 1 : 0);
            objs.put("ext", ext);
            return objs.toString();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This overload lets ext be a nested JSONObject, so it is embedded as an object rather than as
     * quoted text. Java picks the String overload whenever the argument's static type is String.
     */
    public static String genJsonStr(int eventId, int cbId, boolean result, Object ext)
    {
        try
        {
            JSONObject objs = new JSONObject();
            objs.put("eventId", eventId);
            objs.put("cbId", cbId);
            objs.put("code", result ? 1 : 0);
            objs.put("ext", ext);
            return objs.toString();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @JavascriptInterface
    public void showCashList(int eventId, int cbId)
    {
        // Without an openid only a toast is shown; no request is sent and the JavaScript callback
        // is never invoked.
        if (WXHelper.s_openId == null)
        {
            MainActivity.getInstance().showToast("登录失败：请下载或登录微信");
            return;
        }

        APPHandler handler = MainActivity.getInstance().getAppHandler();

        String loginUrl = "";
        if (handler != null)
        {
            // The time is in Unix seconds. The reply returns to APPHandler as action 100, and
            // handleMessage reads eventId and cbId back from the bundle to answer the right
            // callback.
            loginUrl = String.format(m_fyhdAddress + "game/withdraw_show_list?openid=%s&game_identify=%s&time=%d", WXHelper.s_openId, CConstant.wxAppid,
                    System.currentTimeMillis() / 1000);
            NetworkUtil.httpPost(handler, loginUrl, 100, eventId, cbId);
        }
    }

    @JavascriptInterface
    public void getDividend(int eventId, int cbId)
    {

        APPHandler handler = MainActivity.getInstance().getAppHandler();

        String loginUrl = "";
        if (handler != null)
        {
            loginUrl = String.format(m_fyhdAddress + "game/dividend?game_identify=%s&time=%d", CConstant.wxAppid, System.currentTimeMillis() / 1000);
            // The dividend request needs no openid, and its reply arrives as action 101.
            NetworkUtil.httpPost(handler, loginUrl, 101, eventId, cbId);
        }
    }

    @JavascriptInterface
    public void getPushInfo(int eventId, int cbId)
    {

        APPHandler handler = MainActivity.getInstance().getAppHandler();

        String loginUrl = "";
        if (handler != null)
        {
            // Sends the channel along with the app id, and the reply arrives as action 102.
            loginUrl = String.format(m_fyhdAddress + "game/push?game_identify=%s&channel_identify=%s&time=%d", CConstant.wxAppid, CConstant.Channel,
                    System.currentTimeMillis() / 1000);
            NetworkUtil.httpPost(handler, loginUrl, 102, eventId, cbId);
        }
    }

    @JavascriptInterface
    public void sendWebPage(String title, String des, String webUrl)
    {
        WXHelper.sendWebPage(title, des, webUrl);
    }

    @JavascriptInterface
    public void shareMiniGame(String path, String title, String content, String picImage, String from)
    {
        WXHelper.shareMiniGame(path, title, content, picImage, from);
    }

    @JavascriptInterface
    public void downloadApk(final int evId, final int cbId, String url, String versionNote, String version)
    {
        // 返回taskId
        int taskId = AppUpdateUtils.getInstance().download(1, url, versionNote, "", 0, false, false, version);
        // A negative task id is reported as failure. The id is sent as text so that JavaScript can
        // match it against the later onDownloadProgress reports for the same task.
        MainActivity.getInstance().callJsFunc(evId, cbId, taskId >= 0, String.valueOf(taskId));
    }

    @JavascriptInterface
    public void isApkInstalled(final int evId, final int cbId, String pkName)
    {
        boolean res = AppUpdateUtils.getInstance().isAppInstalled(pkName);
        MainActivity.getInstance().callJsFunc(evId, cbId, res, "");
    }

    @JavascriptInterface
    public void runApk(String pkName)
    {
        AppUpdateUtils.getInstance().runApp(pkName);
    }

    @JavascriptInterface
    // 测试本地是否存在该文件
    public String isLocalFile(String fileName)
    {
        // Answers synchronously with the text "true" or "false" rather than through a callback.
        return MainActivity.getInstance().checkLocalResourceExist(fileName) ? "true" : "false";
    }

    @JavascriptInterface
    // 游戏启动
    public void onGameReady()
    {
        MainActivity.getInstance().onGameReady();
    }

    /**
     * Receives NetworkUtil replies keyed by msg.what: 1 is config, 2 is user info, and 100 to 102
     * are cash list, dividend and push info. Any other code, such as 1001 from fyhdStat, matches
     * no case and is ignored. Every branch expects the raw reply text under the bundle key
     * "result".
     */
    public static class APPHandler extends Handler
    {
        public APPHandler()
        {
        }

        @Override
        public void handleMessage(Message msg)
        {
            int action = msg.what;
            Bundle bundle = msg.getData();
            switch (action)
            {
                case 1: // 返回获取配置的id
                {
                    try
                    {
                        // A reply that is not JSON, or that lacks a field read below, ends in the
                        // catch and is only logged; no retry is scheduled in that case.
                        JSONObject linfo = new JSONObject(bundle.getString("result"));
                        int code = linfo.getInt("code");
                        if (code == 1)
                        {
                            JSONObject conf = linfo.getJSONObject("data");
                            int vcode = conf.getInt("version");
                            String upgradeUrl = conf.getString("apk_url");
                            int isForce = conf.getInt("is_force_update");
                            String vnote = conf.getString("version_note");
                            // The watch value is stored globally before the ad config and update
                            // check run.
                            WXHelper.s_watch = conf.getInt("watch");
                            JSONObject adconfig = conf.getJSONObject("ad_position");
                            onGetConfig(vcode, upgradeUrl, isForce, vnote, adconfig);
                        } else
                        {
                            // 稍后再请求, 不立即重试
                            postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Calling getConfig again re-reads the handler and sends a
                                    // fresh request, so each non-1 code leads to another attempt
                                    // after 3000 ms.
                                    getConfig();
                                }
                            }, RETRY_DELAY);
                        }
                    } catch (JSONException e)
                    {
                        Log.e(TAG, e.getMessage());
                    }
                }
                break;
                case 2: // 用户登录以后，返回用户的数据。
                {
                    try
                    {
                        JSONObject linfo = new JSONObject(bundle.getString("result"));
                        int code = linfo.getInt("code");
                        // Code 1 with a login type other than LOGIN_WEIXIN or LOGIN_QQ does
                        // nothing.
                        if (code == 1)
                        {
                            // openid
                            if (WXHelper.s_last_login_type.equals("LOGIN_WEIXIN"))
                            {
                                // For LOGIN_WEIXIN, the openid, photo and nickname all come from
                                // the reply's data object.
                                JSONObject config = linfo.getJSONObject("data");
                                String openid = config.getString("openid");
                                String photo = config.getString("photo");
                                String nickname = config.getString("nickname");
                                onGetUserInfo(openid, photo, nickname);

                            } else if (WXHelper.s_last_login_type.equals("LOGIN_QQ"))
                            {

                                JSONObject config = linfo.getJSONObject("data");
                                String openid = config.getString("openid");
                                // For LOGIN_QQ only the openid comes from the server; the photo
                                // and nickname are read back from local storage.
                                String photo = MainActivity.getInstance().readLocalData(WXHelper.LOCAL_FACE); // 读取本地内容
                                String nickname = MainActivity.getInstance().readLocalData(WXHelper.LOCAL_NAME);
                                onGetUserInfo(openid, photo, nickname);
                            }

                        } else if (code == 40029) // 未授权
                        {
                            // Code 40029 shows the login button and schedules no retry.
                            MainActivity.getInstance().showLoginBtn();

                        } else if (code == 99999) // 帐号已被绑定过
                        {
                            // Code 99999 reports failure to BIND_SOCIAL with cbId -1 and clears
                            // the bind flag, so the next login is handled as a normal sign-in.
                            MainActivity.getInstance().callJsFunc(EventDefine.BIND_SOCIAL, -1, false, "");
                            WXHelper.isInBindSocial = false;

                            //提示
                            Util.toastMessage(MainActivity.getInstance(), "绑定失败，帐号已被绑定过！");
                        } else
                        {
                            // Any other code retries getUserInfo after RETRY_DELAY.
                            postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    getUserInfo();
                                }
                            }, RETRY_DELAY);
                        }
                    } catch (JSONException e)
                    {
                        Log.e(TAG, e.getMessage());
                    }

                }
                break;

                case 100: // 提现列表
                {
                    try
                    {
                        JSONObject linfo = new JSONObject(bundle.getString("result"));
                        int code = linfo.getInt("code");

                        // The whole parsed reply, not just its data part, becomes ext, and code 1
                        // maps to success. Cases 101 and 102 follow the same pattern.
                        onGetCashList(bundle.getInt("eventId"), bundle.getInt("cbId"), code, linfo);

                    } catch (JSONException e)
                    {
                        Log.e(TAG, e.getMessage());
                    }
                }
                break;
                case 101: // 获取分红信息
                {
                    try
                    {
                        JSONObject linfo = new JSONObject(bundle.getString("result"));
                        int code = linfo.getInt("code");

                        onGetDividend(bundle.getInt("eventId"), bundle.getInt("cbId"), code, linfo);

                    } catch (JSONException e)
                    {
                        Log.e(TAG, e.getMessage());
                    }
                }
                break;

                case 102: // 推送信息
                {
                    try
                    {
                        JSONObject linfo = new JSONObject(bundle.getString("result"));
                        int code = linfo.getInt("code");

                        onGetPushInfo(bundle.getInt("eventId"), bundle.getInt("cbId"), code, linfo);

                    } catch (JSONException e)
                    {
                        Log.e(TAG, e.getMessage());
                    }
                }
                break;
            }
        }
    }

    /**
     * Requests the config as action 1 with eventId and cbId set to -1, because no JavaScript
     * callback waits for it. Case 1 of handleMessage then either calls onGetConfig, which passes
     * ad_position to AdCodes.init, or schedules another getConfig.
     */
    public static void getConfig()
    {

        APPHandler handler = MainActivity.getInstance().getAppHandler();

        if (handler != null)
        {
            String loginUrl = String.format(m_fyhdAddress + "game/config?game_identify=%s&combine_channel_identify=%s&time=%d", CConstant.wxAppid, CConstant.Channel,
                    System.currentTimeMillis() / 1000);
            NetworkUtil.httpPost(handler, loginUrl, 1, -1, -1);
        }
    }

    // 获取到配置的内容
    private static void onGetConfig(int vcode, String upgradeUrl, int isForce, String verNote, JSONObject adConfig)
    {

        // 解析广告配置
        AdCodes.getInstance().init(adConfig);

        // 检测升级
        AppUpdateUtils.getInstance().checkUpdate(vcode, upgradeUrl, isForce, verNote, "");
    }

    /**
     * Builds the user-info URL from WXHelper's static state and posts it as action 2. If the login
     * type matches neither branch, loginUrl stays empty and nothing is sent.
     */
    public static void getUserInfo()
    {

        APPHandler handler = MainActivity.getInstance().getAppHandler();
        if (handler != null)
        {
            String openid = WXHelper.s_openId;
            // A null openid is sent as an empty value instead.
            if (openid == null)
                openid = "";
            String strImei = MainActivity.getInstance().getIMEINumber();

            String loginUrl = "";
            if (WXHelper.isInBindSocial == true) // 说明正在绑定的过程中
            {
                // rear_auth is formatted with %s, so it appears in the URL as 1. It is added only
                // in bind mode.
                int rear_auth = 1;
                if (WXHelper.s_last_login_type.equals("LOGIN_WEIXIN"))
                {
                    loginUrl = String.format(m_fyhdAddress + "game/userinfo?game_identify=%s&code=%s&openid=%s&channel_identify=%s&imei=%s&rear_auth=%s", CConstant.wxAppid,
                            WXHelper.s_loginCode,
                            openid, CConstant.Channel, strImei, rear_auth);

                } else if (WXHelper.s_last_login_type.equals("LOGIN_QQ"))
                {

                    // In bind mode the QQ request sends s_loginCode as app_openid and the stored
                    // openid separately.
                    loginUrl = String.format(m_fyhdAddress + "qq_red_pack/userinfo?game_identify=%s&app_openid=%s&openid=%s&channel_identify=%s&imei=%s&rear_auth=%s",
                            CConstant.wxAppid,
                            WXHelper.s_loginCode, openid,
                            CConstant.Channel, strImei, rear_auth);
                }
            } else
            {
                if (WXHelper.s_last_login_type.equals("LOGIN_WEIXIN"))
                    loginUrl = String.format(m_fyhdAddress + "game/userinfo?game_identify=%s&code=%s&openid=%s&channel_identify=%s&imei=%s", CConstant.wxAppid,
                            WXHelper.s_loginCode,
                            openid, CConstant.Channel, strImei);
                else if (WXHelper.s_last_login_type.equals("LOGIN_QQ"))
                {
                    // Outside bind mode the QQ request sends s_openId itself as app_openid and has
                    // no openid or code parameter.
                    loginUrl = String.format(m_fyhdAddress + "qq_red_pack/userinfo?game_identify=%s&app_openid=%s&channel_identify=%s&imei=%s", CConstant.wxAppid,
                            WXHelper.s_openId,
                            CConstant.Channel, strImei);
                }

            }

            // 未知的登录类型不发请求
            if (!isNullOrEmpty(loginUrl))
                NetworkUtil.httpPost(handler, loginUrl, 2, -1, -1);
        }

    }

    // 获取到用户数据
    public static void onGetUserInfo(String openid, String photo, String nickName)
    {
        // initSDK runs first each time this runs, before the login data is stored.
        MainActivity.getInstance().initSDK();

        // 保存登录数据
        WXHelper.s_openId = openid;
        WXHelper.s_photo = photo;
        WXHelper.s_nickName = nickName;

        //openid nickname photo
        WXHelper.saveLocalOpenId();
        WXHelper.saveLocalName();
        WXHelper.saveLocalFace();

        // In bind mode the openid, photo and nickname go to BIND_SOCIAL as a JSON object and the
        // flag is cleared. Otherwise the game-start check and the channel check run.
        if (WXHelper.isInBindSocial == true) // 说明正在绑定的过程中
        {
            // 将登录信息转给js
            JSONObject jsonInfo = new JSONObject();
            try
            {
                jsonInfo.put("openid", openid);
                jsonInfo.put("photo", photo);
                jsonInfo.put("nickname", nickName);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            MainActivity.getInstance().callJsFunc(EventDefine.BIND_SOCIAL, -1, true, jsonInfo);
            WXHelper.isInBindSocial = false;
        } else // 发送到游戏里面去
        {

            // 绑定成功，然后开始游戏
            MainActivity.getInstance().checkStartGame();
            // 提交渠道信息
            KSApiMsg.Instance().checkChannel();
        }


    }

    // 获取到提现列表
    private static void onGetCashList(int id, int cbId, int code, Object cashList)
    {
        MainActivity.getInstance().callJsFunc(id, cbId, code == 1, cashList);
    }

    // 获取到分红信息
    private static void onGetDividend(int id, int cbId, int code, Object value)
    {
        MainActivity.getInstance().callJsFunc(id, cbId, code == 1, value);
    }

    // 获取到推送信息
    private static void onGetPushInfo(int id, int cbId, int code, Object value)
    {
        MainActivity.getInstance().callJsFunc(id, cbId, code == 1, value);
    }

    public static void onDownloadProgress(int taskId, boolean result, int pro)
    {
        // Progress goes to the fixed DOWNLOAD_PROGRESS event with cbId -1 and ext in the form
        // taskId_progress. For example, task 3 at 45 gives "3_45".
        MainActivity.getInstance().callJsFunc(EventDefine.DOWNLOAD_PROGRESS, -1, result, taskId + "_" + pro);
    }

    // 统计视频
    public static void fyhdStatVideo(int videoID)
    {
        // Reports are skipped while no openid is known. Each report pairs the numeric id with the
        // openid as JSON text under the event name "video".
        if (WXHelper.s_openId == null)
            return;

        try
        {
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("id", videoID);
            jsonStr.put("openid", WXHelper.s_openId);
            fyhdStat("video", jsonStr.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // 统计全屏视频
    public static void fyhdStatFullScreenVideo(int videoID)
    {
        // Same as fyhdStatVideo, but under the event name "full".
        if (WXHelper.s_openId == null)
            return;

        try
        {
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("id", videoID);
            jsonStr.put("openid", WXHelper.s_openId);
            fyhdStat("full", jsonStr.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // 统计插屏视频
    public static void fyhdStatInterstitialVideo(int videoID)

    {
        // Reported under the event name "screen".
        if (WXHelper.s_openId == null)
            return;

        try
        {
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("id", videoID);
            jsonStr.put("openid", WXHelper.s_openId);
            fyhdStat("screen", jsonStr.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // 统计开屏广告
    public static void fyhdStatSplashAd(int videoID)

    {
        // Reported under the event name "open".
        if (WXHelper.s_openId == null)
            return;

        try
        {
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("id", videoID);
            jsonStr.put("openid", WXHelper.s_openId);
            fyhdStat("open", jsonStr.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // 统计banner
    public static void fyhdStatBannerAd(int videoID)
    {
        // Reported under the event name "banner".
        if (WXHelper.s_openId == null)
            return;

        try
        {
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("id", videoID);
            jsonStr.put("openid", WXHelper.s_openId);
            fyhdStat("banner", jsonStr.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // 统计插屏
    public static void fyhdStatScreenAd(int videoID)
    {
        // Shares the event name "screen" with fyhdStatInterstitialVideo.
        if (WXHelper.s_openId == null)
            return;

        try
        {
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("id", videoID);
            jsonStr.put("openid", WXHelper.s_openId);
            fyhdStat("screen", jsonStr.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // 统计信息流广告
    public static void fyhdStatStreamAd(int videoID)
    {
        // Reported under the event name "stream".
        if (WXHelper.s_openId == null)
            return;

        try
        {
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("id", videoID);
            jsonStr.put("openid", WXHelper.s_openId);
            fyhdStat("stream", jsonStr.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // 统计事件
    public static void fyhdStatEvent(String id)
    {
        // Same shape as the ad reports, except that the id is a string.
        if (WXHelper.s_openId == null)
            return;

        try
        {
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("id", id);
            jsonStr.put("openid", WXHelper.s_openId);
            fyhdStat("event", jsonStr.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // 统计设备imei和渠道
    public static void fyhdStatImei()
    {
        // Unlike the other reports this needs no openid; it sends the imei and the channel
        // instead.
        String imei = MainActivity.getInstance().getIMEINumber();
        String channel = CConstant.Channel;

        try
        {
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("imei", imei);
            jsonStr.put("channel_identify", channel);
            fyhdStat("imei", jsonStr.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends one report as action 1001, which APPHandler has no case for, so the reply is ignored.
     * The time here is in milliseconds, while the other URLs in this class use seconds.
     */
    private static void fyhdStat(String fuc, String value)
    {
        APPHandler handler = MainActivity.getInstance().getAppHandler();
        if (handler != null)
        {
            String url =
                    String.format(m_fyhdAddress + "client/report?game_identify=%s&time=%d&event_name=%s&event_params=%s", CConstant.wxAppid, System.currentTimeMillis(),
                            fuc, value);
            NetworkUtil.httpPost(handler, url, 1001, -1, -1);
        }

    }


    public static boolean isNullOrEmpty(String value)
    {
        // Treats null and zero length as empty; a whitespace-only string counts as present.
        return (value == null || value.length() <= 0);
    }

    /**
     * The splash ad shows only once a cached slot id exists. On the first call with an empty
     * cache, the slot 13 id is saved and nothing is shown. Once the cache is set, the current slot
     * 13 id is shown rather than the cached one.
     */
    public static void openScreem()
    {
        if (isNullOrEmpty(AdCodes.getInstance().getCacheScreenCodeId())){
            //缓存为空，重新存codeId，本次不展示，下次再展示。
            String codeId = AdCodes.getInstance().getCode(13);
            AdCodes.getInstance().saveCacheScreenCodeId(codeId);
        }else {
            String codeId = AdCodes.getInstance().getCode(13);
            if (isNullOrEmpty(codeId))
                return;
            TopOnHelper.getInstance().showSplashAd(codeId);
        }

    }

}
