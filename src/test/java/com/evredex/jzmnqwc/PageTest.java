/*
 * Drives the AppExt JavaScript bridge and the game WebView's client on a game page reached by
 * tourist login. The test calls AppExt methods directly with an event id and a callback id, then
 * reads the answers back as nativeCallJS page calls for that event id; other effects are read from
 * started intents, the clipboard, log lines or server requests. Tests give each call its own event
 * id so that its answers can be picked out of the shared loaded list.
 */
package com.evredex.jzmnqwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.evredex.jzmnqwc.minigame.sdk.WXHelper;
import com.evredex.jzmnqwc.newsPush.AppPush;
import com.evredex.jzmnqwc.newsPush.PushMsg;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PageTest extends AppTestBase {

    @Test
    public void deviceIdAnswersTheImei() {
        startGameAsTourist();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei("860000000000001");
        // The IMEI is set only after the game has started, so the answer shows it is read when
        // deviceId is called; event id 1 selects the answer and cbId echoes the second argument,
        // 2.
        appExt().deviceId(1, 2);
        waitFor(() -> !pageCalls(1).isEmpty());
        assertEquals("860000000000001", pageCalls(1).get(0).optString("ext"));
        assertEquals(2, pageCalls(1).get(0).optInt("cbId"));
    }

    @Test
    public void clipboardTakesThePagesText() {
        startGameAsTourist();
        // The clip is checked without waiting, so setClipboardData must write it before it
        // returns.
        appExt().setClipboardData(1, 2, "邀请码123");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void statsGoToUmengAndTheServer() {
        startGameAsTourist();
        // Umeng calls are checked through the log lines under tag UMGameAgent; statLevelFinish
        // with 1 logs finishLevel and with 0 logs failLevel.
        appExt().statLogin("p1");
        appExt().statCreateRole("p1");
        appExt().statLevelStart("1");
        appExt().statLevelFinish("1", 1);
        appExt().statLevelFinish("2", 0);
        appExt().statEvent("share");
        List<String> umeng = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMGameAgent")) {
            umeng.add(item.msg);
        }
        assertTrue(umeng.toString(), umeng.containsAll(List.of("onProfileSignIn p1", "setPlayerLevel 1", "startLevel 1",
                "finishLevel 1", "failLevel 2", "onEvent share")));
        // The server side is confirmed only for the "share" event, by waiting for a /client/report
        // whose event_params contain it.
        waitFor(() -> requests("/client/report").stream().anyMatch(r -> r.get("event_params").contains("\"share\"")));
    }

    @Test
    public void cashListDividendAndPushInfoComeFromTheServer() throws Exception {
        // An AppExt made on a freshly launched activity, before any login, only toasts instead of
        // asking the server.
        new AppExt(launch(true)).showCashList(1, 1);
        settle();
        assertEquals("登录失败：请下载或登录微信", ShadowToast.getTextOfLatestToast());

        startGameAsTourist();
        appExt().showCashList(3, 4);
        appExt().getDividend(5, 6);
        appExt().getPushInfo(7, 8);
        // The three answers may come back in any order, so one wait covers event ids 3, 5 and 7,
        // whose cbIds are 4, 6 and 8.
        waitFor(() -> !pageCalls(3).isEmpty() && !pageCalls(5).isEmpty() && !pageCalls(7).isEmpty());
        JSONObject cash = pageCalls(3).get(0);
        assertEquals(1, cash.getInt("code"));
        assertEquals(4, cash.getInt("cbId"));
        assertEquals(WXHelper.s_openId, cash.getJSONObject("ext").getJSONArray("data").getJSONObject(0).getString("openid"));
        assertEquals(1, pageCalls(5).get(0).getInt("code"));
        assertEquals("jzmnqwc_android", pageCalls(7).get(0).getJSONObject("ext").getJSONObject("data").getString("channel_identify"));
    }

    private SendMessageToWX.Req sharedToWeChat() {
        // The one-element array lets the lambda keep the intent it matched; started consumes
        // intents, so each call returns the next share sent to WeChat.
        Intent[] sent = new Intent[1];
        waitFor(() -> (sent[0] = started(i -> i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName()))) != null);
        return new SendMessageToWX.Req(sent[0].getExtras());
    }

    @Test
    public void weChatShareCarriesThePagesValues() {
        startGameAsTourist();
        installApp("com.tencent.mm");
        appExt().sendWebPage("标题", "描述", "https://game.example/share");
        SendMessageToWX.Req page = sharedToWeChat();
        assertEquals("标题", page.message.title);
        assertEquals("描述", page.message.description);
        assertEquals("https://game.example/share", ((WXWebpageObject) page.message.mediaObject).webpageUrl);

        // The thumbnail URL points at the game server, so the image it fetches for thumbData is
        // answered within the test.
        appExt().shareMiniGame("pages/index?from=1", "小游戏", "快来玩", server.address() + "face/share.png", "gh_000000000000");
        // a WeChat that tells no API level gets the mini game as its web page, with the thumbnail
        SendMessageToWX.Req mini = sharedToWeChat();
        assertEquals("小游戏", mini.message.title);
        assertEquals("快来玩", mini.message.description);
        // The shared web page is the game page CConstant.url, not the mini-game path given as the
        // first argument.
        assertEquals(CConstant.url, ((WXWebpageObject) mini.message.mediaObject).webpageUrl);
        assertNotNull(mini.message.thumbData);
    }

    @Test
    public void apkDownloadReportsProgressAndInstalls() throws Exception {
        startGameAsTourist();
        appExt().downloadApk(1, 2, server.address() + "apk/other-2.apk", "新版本", "2");
        waitFor(() -> !pageCalls(1).isEmpty());
        // Event 1 answers with a task id; progress calls carry ext as taskId + "_" + percent, so
        // "<taskId>_100" marks the end, and more than one progress call must come before it.
        String taskId = pageCalls(1).get(0).getString("ext");
        waitFor(() -> pageCalls(EventDefine.DOWNLOAD_PROGRESS).stream().anyMatch(c -> c.optString("ext").equals(taskId + "_100")));
        assertTrue(pageCalls(EventDefine.DOWNLOAD_PROGRESS).size() > 1);
        Intent[] install = new Intent[1];
        // The finished APK is handed to the installer as an ACTION_VIEW intent with the APK MIME
        // type.
        waitFor(() -> (install[0] = started(i -> Intent.ACTION_VIEW.equals(i.getAction()))) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());

        appExt().downloadApk(3, 4, server.address() + "missing.apk", "", "3");
        // A download the server cannot serve must end with a DOWNLOAD_PROGRESS call whose code is
        // 0.
        waitFor(() -> pageCalls(EventDefine.DOWNLOAD_PROGRESS).stream().anyMatch(c -> c.optInt("code") == 0));
    }

    @Test
    public void otherAppsAreFoundAndStarted() throws Exception {
        startGameAsTourist();
        // The first check runs before the package exists and answers code 0; the second, after the
        // package and its launcher activity are registered, answers code 1, and runApk then starts
        // that launcher component.
        appExt().isApkInstalled(1, 2, "com.example.other");
        installApp("com.example.other");
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        appExt().isApkInstalled(3, 4, "com.example.other");
        waitFor(() -> !pageCalls(1).isEmpty() && !pageCalls(3).isEmpty());
        assertEquals(0, pageCalls(1).get(0).getInt("code"));
        assertEquals(1, pageCalls(3).get(0).getInt("code"));

        appExt().runApk("com.example.other");
        assertNotNull(started(i -> i.getComponent() != null && i.getComponent().equals(main)));
    }

    @Test
    public void listedLocalFilesAreServedFromTheAssets() throws Exception {
        startGameAsTourist();
        // isLocalFile answers the strings "true" and "false"; shouldInterceptRequest serves a
        // listed file from the assets and returns null for any other, so the WebView loads that
        // one itself.
        assertEquals("true", appExt().isLocalFile("res/config.json"));
        assertEquals("false", appExt().isLocalFile("res/other.json"));

        WebViewClient client = shadowOf(gameWebView()).getWebViewClient();
        WebResourceResponse local = client.shouldInterceptRequest(gameWebView(), "https://game.example/jzmnqwc/res/config.json");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = local.getData()) {
            in.transferTo(body);
        }
        assertEquals("{\"version\":1}\n", body.toString("UTF-8"));
        assertNull(client.shouldInterceptRequest(gameWebView(), "https://game.example/jzmnqwc/res/other.json"));
    }

    @Test
    public void pushDataTellsThePageTheVendorAndToken() throws Exception {
        startGameAsTourist();
        // Before any push vendor has a token, startData reports the values reset before each test:
        // channel -1 and an empty token.
        new AppPush(activity).startData();
        waitFor(() -> !pageCalls("newsPushCallJS", 0).isEmpty());
        assertEquals(-1, pageCalls("newsPushCallJS", 0).get(0).getInt("_channel"));
        assertEquals("", pageCalls("newsPushCallJS", 0).get(0).getString("_token"));

        // With the manufacturer set to HUAWEI, the relaunch registers a push token; the test waits
        // for it before asking again, then expects channel 0 and a 32-character token.
        ShadowBuild.setManufacturer("HUAWEI");
        loaded.clear();
        launch(true);
        waitFor(() -> !PushMsg.getInstance().get_token().isEmpty() && gameWebView() != null);
        new AppPush(activity).startData();
        waitFor(() -> !pageCalls("newsPushCallJS", 0).isEmpty());
        JSONObject push = pageCalls("newsPushCallJS", 0).get(0);
        assertEquals(0, push.getInt("_channel"));
        assertEquals(32, push.getString("_token").length());
    }

    /**
     * Counts recorded loads of the game page, leaving out the javascript: calls.
     */
    private int gameLoads() {
        return (int) loaded.stream().filter(url -> url.startsWith(CConstant.url)).count();
    }

    /**
     * Only the URL and the main-frame flag vary between callers; the rest are fixed values for a
     * plain GET.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void gamePageHttpErrorsReloadTheGame() {
        startGameAsTourist();
        WebViewClient client = shadowOf(gameWebView()).getWebViewClient();
        String page = CConstant.url + "?v=1";
        // A 404 and then a 500 for the game page each reload it, so the count is the first load
        // plus two reloads: 1 + 2 = 3; a 404 for an image on another host leaves it at 3.
        client.onReceivedHttpError(gameWebView(), request(page), new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        settle();
        client.onReceivedHttpError(gameWebView(), request(page), new WebResourceResponse("text/html", "utf-8", 500, "Error", null, null));
        settle();
        assertEquals(3, gameLoads());
        client.onReceivedHttpError(gameWebView(), request("https://cdn.example/a.png"), new WebResourceResponse("image/png", "", 404, "Not Found", null, null));
        settle();
        assertEquals(3, gameLoads());
    }

    @Test
    public void outsideLinksOpenInTheBrowserNotTheGameView() {
        startGameAsTourist();
        WebViewClient client = shadowOf(gameWebView()).getWebViewClient();
        // An outside link returns true and opens in the browser via ACTION_VIEW, leaving the game
        // view's URL unchanged; a page under the game's path loads in the game view itself.
        assertTrue(client.shouldOverrideUrlLoading(gameWebView(), "https://ads.example/landing"));
        Intent browser = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("https://ads.example/landing", browser.getDataString());
        assertFalse(shadowOf(gameWebView()).getLastLoadedUrl().startsWith("https://ads.example/"));

        client.shouldOverrideUrlLoading(gameWebView(), "https://game.example/jzmnqwc/rank.html");
        assertEquals("https://game.example/jzmnqwc/rank.html", shadowOf(gameWebView()).getLastLoadedUrl());
    }

    @Test
    public void focusChangesAndBackTwiceToLeave() {
        startGameAsTourist();
        // Pause and resume send FOCUS_CHANGE with code 0 and then 1, in that order.
        controller.pause();
        controller.resume();
        waitFor(() -> pageCalls(EventDefine.FOCUS_CHANGE).size() == 2);
        assertEquals(0, pageCalls(EventDefine.FOCUS_CHANGE).get(0).optInt("code"));
        assertEquals(1, pageCalls(EventDefine.FOCUS_CHANGE).get(1).optInt("code"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press returns false and shows the press-again toast; a second press right
        // after returns true.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void backToAppLeavesTheApp() {
        startGameAsTourist();
        // backToApp tries to end the process with System.exit, which exits refuses and reports as
        // true.
        assertTrue(exits(() -> appExt().backToApp()));
    }
}
