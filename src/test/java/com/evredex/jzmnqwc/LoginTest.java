/*
 * Drives the login screen end to end: the agreement tick box, tourist, WeChat and QQ logins, the
 * restore of a saved login on the next launch, and binding a QQ or WeChat account from the running
 * game. Each test checks the outcome where the base class records it: the game URL the WebView
 * loaded, the requests the game server received, and the toasts or dialogs shown. WeChat and QQ
 * replies are handed in by the test after the app has started their intents, so each reply step
 * must come after the tap that started that login.
 */
package com.evredex.jzmnqwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evredex.jzmnqwc.minigame.sdk.WXHelper;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Unlike startGameAsTourist, this neither waits for the ad codes nor ticks the agreement box,
     * so tests can tap the login buttons with the box still unticked.
     */
    private void showLogin() {
        launch(true);
        waitFor(() -> activity.findViewById(R.id.loginView).getVisibility() == View.VISIBLE);
    }

    /**
     * Returns the first recorded URL under CConstant.url, which skips the javascript: calls kept
     * in loaded; it is null until the game page has loaded, so waitFor can poll it.
     */
    private String gameUrl() {
        for (String url : loaded) {
            if (url.startsWith(CConstant.url)) {
                return url;
            }
        }
        return null;
    }

    @Test
    public void untickedAgreementStopsLoginAndTheDialogsTickIt() {
        showLogin();
        // The agreement box is still unticked here, so the tap only posts a toast; settle runs the
        // looper so the toast exists before it is read.
        tap(R.id.btnTourist);
        settle();
        assertEquals("请先同意用户协议！", ShadowToast.getTextOfLatestToast());

        // tips2 opens the privacy dialog and tips1 the user agreement; dismissing the first leaves
        // the box alone, while protocolAgree in the second closes that dialog and ticks the box.
        activity.findViewById(R.id.tips2).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.protocol_privacy_title), ((TextView) privacy.findViewById(R.id.protocolTitle)).getText().toString());
        privacy.dismiss();

        activity.findViewById(R.id.tips1).performClick();
        Dialog user = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.protocol_user_title), ((TextView) user.findViewById(R.id.protocolTitle)).getText().toString());
        user.findViewById(R.id.protocolAgree).performClick();
        assertFalse(user.isShowing());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void touristLoginStartsTheGameAndIsRestoredNextLaunch() {
        startGameAsTourist();
        String url = gameUrl();
        // A tourist gets the random-openid tag in the URL's openid and a generated nickname
        // starting with the tourist prefix, and the page gets all three JavaScript bridges.
        assertTrue(url, url.contains("&openid=" + WXHelper.RANDOM_OPENID_TAG));
        assertTrue(url, Uri.parse(url).getQueryParameter("nickname").startsWith("游客_"));
        assertTrue(url, url.contains("&appid=wx0000000000000000&channel=app_android&combine_channel=jzmnqwc_android"));
        for (String bridge : new String[]{"AppExt", "AppPush", "APPThink"}) {
            assertNotNull(bridge, shadowOf(gameWebView()).getJavascriptInterface(bridge));
        }
        assertEquals("LOGIN_TOURIST", activity.readLocalData(WXHelper.LOCAL_LAST_LOGIN_TYPE));
        String openid = WXHelper.s_openId;
        assertEquals(openid, activity.readLocalData(WXHelper.LOCAL_OPENID));

        // the next launch goes straight in with the saved login
        loaded.clear();
        // Clearing the static openid makes the second launch depend on the values saved by
        // readLocalData's counterpart, not on state left over from the first launch.
        WXHelper.s_openId = null;
        launch(true);
        waitFor(() -> gameUrl() != null);
        assertTrue(gameUrl().contains("&openid=" + openid + "&"));
        // The restored login hides the login view as INVISIBLE, not GONE, so the check must
        // compare with exactly that value.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loginView).getVisibility());
    }

    @Test
    public void savedLoginTheServerNoLongerKnowsShowsTheLoginScreen() {
        // The first launch only supplies an activity to write the saved login through; the second
        // launch reads it and asks /game/userinfo about "wx_forgotten", and the login view becomes
        // visible again.
        launch(true);
        activity.saveLocalData(WXHelper.LOCAL_LAST_LOGIN_TYPE, WXHelper.LOGIN_WEIXIN);
        activity.saveLocalData(WXHelper.LOCAL_OPENID, "wx_forgotten");
        launch(true);
        waitFor(() -> activity.findViewById(R.id.loginView).getVisibility() == View.VISIBLE);
        assertEquals("wx_forgotten", requests("/game/userinfo").get(0).get("openid"));
    }

    @Test
    public void weChatLoginSendsItsCodeToTheServerAndStartsTheGame() throws Exception {
        showLogin();
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        // With no WeChat package installed, the button only shows a toast and starts no intent.
        tap(R.id.btnWx);
        settle();
        assertEquals("登录失败: 未检测到微信", ShadowToast.getTextOfLatestToast());

        installApp("com.tencent.mm");
        tap(R.id.btnWx);
        // After installApp the same tap starts an intent to the WeChat package; the SendAuth reply
        // with code "c0de1" then reaches the app through WXEntryActivity, the code goes to
        // /game/userinfo, and the game URL carries openid "wx_c0de1".
        Intent auth = started(i -> i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName()));
        assertNotNull(auth);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "c0de1";
        weChatReplies(resp);
        waitFor(() -> gameUrl() != null);
        assertTrue(gameUrl().contains("&openid=wx_c0de1&"));
        assertEquals("c0de1", requests("/game/userinfo").get(0).get("code"));
    }

    @Test
    public void cancelledWeChatAuthGoesBackToTheLoginScreen() throws Exception {
        showLogin();
        installApp("com.tencent.mm");
        // Hiding the login view first makes the later VISIBLE check prove that the cancel reply
        // itself brought the login screen back.
        activity.findViewById(R.id.loginView).setVisibility(View.INVISIBLE);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatReplies(resp);
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginView).getVisibility());
    }

    /** QQ answers the login started by the QQ button. */
    private void qqReplies(int resultCode, Intent data) {
        // started consumes intents as it scans, so each call finds the login started by the latest
        // QQ tap; receiveResult delivers the reply as that activity's result.
        Intent login = started(i -> "com.tencent.mobileqq".equals(i.getPackage()));
        assertNotNull(login);
        shadowOf(activity).receiveResult(login, resultCode, data);
    }

    private Intent qqLogin(String openid) {
        // The response JSON holds openid, access_token and expires_in, where 7776000 seconds is 90
        // days.
        return new Intent().putExtra("response", "{\"openid\":\"" + openid + "\",\"access_token\":\"t\",\"expires_in\":\"7776000\"}");
    }

    private void qqLoginFromTheLoginScreen(String openid) {
        showLogin();
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        tap(R.id.btnQQ);
        qqReplies(Activity.RESULT_OK, qqLogin(openid));
    }

    @Test
    public void qqLoginFetchesProfileAndAvatarThenStartsTheGame() {
        qqLoginFromTheLoginScreen("QQ1234");
        waitFor(() -> gameUrl() != null);
        String url = gameUrl();
        // The app prefixes the QQ openid with "qq_" in the game URL, while /qq_red_pack/userinfo
        // gets the bare openid as app_openid.
        assertTrue(url, url.contains("&openid=qq_QQ1234&"));
        assertEquals("QQ玩家1234", Uri.parse(url).getQueryParameter("nickname"));
        assertTrue(url, Uri.parse(url).getQueryParameter("photo").startsWith("http://game-api.example/face/"));
        assertEquals("QQ1234", requests("/qq_red_pack/userinfo").get(0).get("app_openid"));
    }

    @Test
    public void qqProfileWithoutNicknameOrAvatarStillStartsTheGame() {
        // Registering this openid in UserInfo.bareProfiles gives a profile with no nickname or
        // avatar; the login must still reach the game page.
        UserInfo.bareProfiles.add("QQ0000");
        qqLoginFromTheLoginScreen("QQ0000");
        waitFor(() -> gameUrl() != null);
        assertTrue(gameUrl(), gameUrl().contains("&openid=qq_QQ0000&"));
    }

    @Test
    public void qqProfileThatCannotBeFetchedGoesBackToTheLoginScreen() {
        // For an openid in UserInfo.unreachableProfiles the profile fetch fails, the error text is
        // toasted with an "onError: " prefix and the login screen returns.
        UserInfo.unreachableProfiles.add("QQ0001");
        qqLoginFromTheLoginScreen("QQ0001");
        settle();
        assertEquals("onError: unreachable", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginView).getVisibility());
    }

    @Test
    public void qqEmptyReplyErrorAndCancelAreShown() {
        showLogin();
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        tap(R.id.btnQQ);
        // Each of the three replies needs its own tap, since qqReplies consumes the intent the
        // previous tap started: an empty response shows an alert dialog, an error_code extra
        // toasts its error_detail, and RESULT_CANCELED with no data toasts the cancel text.
        qqReplies(Activity.RESULT_OK, new Intent().putExtra("response", ""));
        settle();
        assertEquals("返回为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        tap(R.id.btnQQ);
        qqReplies(Activity.RESULT_OK, new Intent().putExtra("error_code", 110).putExtra("error_detail", "denied"));
        settle();
        assertEquals("onError: denied", ShadowToast.getTextOfLatestToast());

        tap(R.id.btnQQ);
        qqReplies(Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("取消登陆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindingHandsTheUserToThePageAndFailsForABoundAccount() throws Exception {
        startGameAsTourist();
        String tourist = WXHelper.s_openId;
        // Binding from the game page reports BIND_SOCIAL with code 1 and keeps the tourist's
        // openid in ext rather than switching to the QQ one; the server request marks it with
        // rear_auth "1".
        appExt().bindSocialQQ();
        qqReplies(Activity.RESULT_OK, qqLogin("QQ5678"));
        waitFor(() -> !pageCalls(EventDefine.BIND_SOCIAL).isEmpty());
        JSONObject bind = pageCalls(EventDefine.BIND_SOCIAL).get(0);
        assertEquals(1, bind.getInt("code"));
        assertEquals(tourist, bind.getJSONObject("ext").getString("openid"));
        assertEquals("1", requests("/qq_red_pack/userinfo").get(0).get("rear_auth"));

        // the same QQ account a second time: its session is still valid, so QQ is not asked again
        appExt().bindSocialQQ();
        // pageCalls returns every BIND_SOCIAL call since the game page loaded, so the second bind
        // is the one at index 1, with code 0 and the already-bound toast.
        waitFor(() -> pageCalls(EventDefine.BIND_SOCIAL).size() == 2);
        assertEquals(0, pageCalls(EventDefine.BIND_SOCIAL).get(1).getInt("code"));
        assertEquals("绑定失败，帐号已被绑定过！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindingWeChatWithoutWeChatFailsTheBind() throws Exception {
        startGameAsTourist();
        appExt().bindSocialWeiXin();
        waitFor(() -> !pageCalls(EventDefine.BIND_SOCIAL).isEmpty());
        // Without WeChat installed the bind answers code 0 at once, and the bind flag is back to
        // false afterwards.
        assertEquals(0, pageCalls(EventDefine.BIND_SOCIAL).get(0).getInt("code"));
        assertEquals("登录失败: 未检测到微信", ShadowToast.getTextOfLatestToast());
        assertFalse(WXHelper.isInBindSocial);
    }

    @Test
    public void channelIsReportedOnceAfterLogin() {
        startGameAsTourist();
        // server.requests is cleared only before each test, so reports from both launches are
        // counted; the relaunch and settle must add none.
        waitFor(() -> !channelReports().isEmpty());
        launch(true);
        settle();
        assertEquals(1, channelReports().size());
    }

    /**
     * Keeps only /client/report requests whose event_params mention the channel key for this
     * build.
     */
    private java.util.List<java.util.Map<String, String>> channelReports() {
        java.util.List<java.util.Map<String, String>> found = new java.util.ArrayList<>();
        for (java.util.Map<String, String> report : requests("/client/report")) {
            if (report.get("event_params").contains("channel_jzmnqwc_android")) {
                found.add(report);
            }
        }
        return found;
    }
}
