/*
 * Hosts a web-based game inside an X5 WebView and bridges it to native login, ads, analytics and
 * push. After onCreate requests phone-state permission, the grant callback runs initGame, and the
 * game starts only once the browser core has initialised and WXHelper holds a non-empty openid;
 * checkStartGame is the meeting point for those two conditions. startGame builds the WebView,
 * serves listed asset files locally in place of network requests, registers the JavaScript bridges
 * and loads the game URL. Native code reaches the page through callJsFunc and callJsNewsPushFunc,
 * and static state (s_instance, mTencent, protocolDialog) is shared with helper classes through
 * getInstance.
 */
package com.evredex.jzmnqwc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.azhon.appupdate.utils.PermissionUtil;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.evredex.jzmnqwc.minigame.sdk.TTAdHelper;
import com.evredex.jzmnqwc.minigame.sdk.WXHelper;
import com.evredex.jzmnqwc.newsPush.AppPush;
import com.evredex.jzmnqwc.newsPush.PushMsg;
import com.evredex.jzmnqwc.topOn.TopOnHelper;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.open.log.SLog;
import com.tencent.smtt.export.external.TbsCoreSettings;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is also the listener for the splash ad created in showOpenAd, so the ATSplashAdListener
 * callbacks at the end of the class receive that ad's events.
 */
public class MainActivity extends AppCompatActivity implements ATSplashAdListener {

    /**
     * Set in onCreate, so getInstance returns the most recently created activity and returns null
     * before the first onCreate.
     */
    private static MainActivity s_instance;
    private WebView webView;
    private AppExt.APPHandler appHandler;

    public static MainActivity getInstance() {
        return s_instance;
    }

    /**
     * Time of the last back press that showed the exit toast; onKeyDown compares against it to
     * require a second press within 1000 ms.
     */
    private long prevTime = 0;

    /**
     * Created during field initialisation on the thread that builds the activity (the main
     * thread), so every Runnable posted to it runs where views and the WebView may be touched.
     */
    private Handler mHandler = new Handler();

    /**
     * isStartGame guards startGame against building a second WebView; isInitBrowser and isInitSDK
     * mark one-time initialisation so repeated callbacks do nothing.
     */
    public boolean isStartGame = false;
    public boolean isInitBrowser = false;
    public boolean isInitSDK = false;

    /**
     * Relative asset paths read from localFilelist.txt; a request whose path contains one of them
     * is answered from the APK assets instead of the network.
     */
    private Set<String> localFileList = new HashSet<String>(1000);

    /**
     * Name of the private SharedPreferences file behind readLocalData and saveLocalData.
     */
    private String CACHE_HEAD = "cache";
    public TTAdNative ttAdNative;

    private Toast m_toast;

    /**
     * At most two sounds play at once on the music stream; clickSoundId stays 0 until initGame
     * loads the click sound, and playClickMusic skips playback while it is 0.
     */
    public SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    private int clickSoundId = 0;

    private LinearLayout m_tipsView;
    private LinearLayout m_loginView;
    private FrameLayout m_loadingLayout;

    public static ProtocolDialog protocolDialog;
    /**
     * Set to 1 or 2 just before the protocol dialog is shown, according to whether tips1 or tips2
     * was tapped.
     */
    public static int protocolType = 0;

    private FrameLayout m_expressLayout90;
    private FrameLayout m_expressLayout150;
    private FrameLayout m_expressLayout400;
    private FrameLayout m_expressLayout500;

    /**
     * Public so ad helpers can reach the splash container; it is filled by initLayout, so it is
     * null until startGame has run.
     */
    public FrameLayout m_expressLayoutSplashAd;

    private ATSplashAd s_splashAd;
    private FrameLayout m_gameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before anything below calls getInstance, including the click listeners
        // and the checkbox lookup a few lines further on.
        s_instance = this;
        CConstant.initCfg();
        
        // The game is not started here: initGame runs only from onRequestPermissionsResult when
        // this request code 1997 comes back granted.
        PermissionUtil.requestStartGamePermission(this, 1997);

        KSApiMsg.Instance().init(this);

        PushMsg.getInstance().init(this);

        // mTencent is static, so the QQ login instance is created once per process and reused by
        // later activity instances.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(CConstant.qqAppid, this, "com.evredex.jzmnqwc.fileprovider");
        }

        setContentView(R.layout.activity_main);

        m_loadingLayout = findViewById(R.id.loadingView);
        m_loginView = findViewById(R.id.loginView);
        m_tipsView = findViewById(R.id.tipLayout);

        // Loading, login and agreement views start hidden; showLoginBtn or startGame reveals the
        // right ones later.
        hideUIView(m_loadingLayout);
        hideUIView(m_loginView);
        hideUIView(m_tipsView);

        ImageView zhuanquan = findViewById(R.id.loadingImg);
        if(zhuanquan != null) {
            // The spinner's background must be an AnimationDrawable, otherwise this cast throws.
            AnimationDrawable animationDrawable = (AnimationDrawable) zhuanquan.getBackground();
            animationDrawable.start();
        }


        CheckBox chk = MainActivity.getInstance().findViewById(R.id.checkBox);
        if(chk != null) {
            chk.setVisibility(View.VISIBLE);
        }
        LinearLayout tips1 = findViewById(R.id.tips1);
        if(tips1 != null) {
            // Each tip opens a fresh ProtocolDialog, replacing the static reference to any earlier
            // one.
            tips1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    protocolType = 1;
                    protocolDialog = new ProtocolDialog(MainActivity.getInstance());
                    protocolDialog.show();

                    MainActivity.getInstance().playClickMusic();
                }
            });
        }

        LinearLayout tips2 = findViewById(R.id.tips2);
        if(tips2 != null) {
            tips2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    protocolType = 2;
                    protocolDialog = new ProtocolDialog(MainActivity.getInstance());
                    protocolDialog.show();

                    MainActivity.getInstance().playClickMusic();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults is checked, matching the single permission group
        // requested in onCreate.
        if (requestCode == 1997) {
            // An empty result means the request was interrupted; nothing is started and the app
            // waits without initialising.
            if (grantResults.length == 0) {
                return;
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 同意读取手机信息权限.
                initGame();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // android6.0以上
                if (!MainActivity.this.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    // On Android 6.0 and above a refusal always sends the user to the app's
                    // settings page and ends the process, whether or not the system would ask
                    // again; below 6.0 a refusal does nothing.
                    goToAppDetailPage(MainActivity.this);
                    System.exit(0);
                } else {
                    //还有一次询问的机会
                    goToAppDetailPage(MainActivity.this);
                    System.exit(0);
                }
            }
        }

    }

    /**
     * Opens the system details page for this package; FLAG_ACTIVITY_NEW_TASK lets it start from
     * any Context.
     */
    private void goToAppDetailPage(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * Runs once the permission is granted: reports device info, starts the asynchronous X5 core
     * initialisation, loads the click sound, registers WXHelper and fetches config.
     */
    private void initGame() {
        // 发送终端信息
        AppExt.fyhdStatImei();
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + arg0);
                // onViewInitFinished fires whether the X5 core loaded or the system core is used
                // instead, so the game can start either way; the flag makes a second callback do
                // nothing.
                if (!isInitBrowser) {
                    isInitBrowser = true;
                    checkStartGame();
                }
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("app", " onCoreInitFinished");
            }
        };
        // 初始化X5内核
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Tbs settings must be applied before initX5Environment for them to take effect on this
        // initialisation.
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER, true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(getApplicationContext(), cb);

        // load returns the sound id at once while decoding continues in the background.
        clickSoundId = soundPool.load(this, R.raw.click, 1);
        WXHelper.regist();

        AppExt.getConfig();
    }



    /**
     * 初始化SDK,如果初始化过会忽略
     */
    public void initSDK() {
        // Guarded by isInitSDK so later calls do nothing; the channel is set on TopOn before its
        // init so it applies to that initialisation, and ttAdNative is bound to this activity.
        if (!isInitSDK) {
            isInitSDK = true;
            // 友盟
            UMConfigure.init(getApplicationContext(), CConstant.UMId, CConstant.Channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            // TopOn
            ATSDK.setChannel(CConstant.Channel);
            TopOnHelper.getInstance().initTopOn(getApplicationContext());
            // 穿山甲
            TTAdHelper.init(getApplicationContext());
            ttAdNative = TTAdHelper.getMgr().createAdNative(this);
        }
    }

    public void playClickMusic() {
        // Plays at full left and right volume, priority 0, no loop, normal rate.
        if (clickSoundId != 0) {
            soundPool.play(clickSoundId, 1, 1, 0, 0, 1);// 第一个参数就是装载 音效的 id,
        }
    }

    /**
     * 各项已经就绪，尝试开始游戏
     */
    public void checkStartGame() {
        // Both conditions are needed, and whichever arrives last (browser init or a non-empty
        // WXHelper.s_openId from login) triggers the start.
        if (isInitBrowser && !(WXHelper.s_openId == null) && !WXHelper.s_openId.equals("")) {
            startGame();
        }
    }

    private void startGame() {
        runOnUiThread(new Runnable() {

            @SuppressLint("SetJavaScriptEnabled") @Override
            public void run() {
                // The check runs on the UI thread inside the Runnable, so two queued startGame
                // calls still build only one WebView; the asset list is reloaded just before the
                // WebView is created.
                if (isStartGame) return;
                isStartGame = true;
                // 本地预读缓存
                getlocalFileLists("");

                // Shows the loading view while the WebView loads behind an invisible game
                // container.
                showUIView(m_loadingLayout);
                hideUIView(m_tipsView);
                hideUIView(m_loginView);

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Built from code rather than the layout, then added into game_container below.
                webView = new WebView(getInstance());
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDefaultTextEncodingName("utf-8");
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setAllowFileAccess(true);
                settings.setSupportZoom(false);
                settings.setBuiltInZoomControls(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setDomStorageEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setAppCacheEnabled(true);

                // Replaces the whole user-agent string with a fixed value.
                settings.setUserAgentString("User-Agent:Android");
                // Clears the cache on every start, after the LOAD_DEFAULT cache mode is set above.
                webView.clearCache(true);
                webView.setWebViewClient(new WebViewClient() {

                    // One header map shared by every navigation of this client; the Referer entry
                    // is overwritten on each call.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // 游戏域名以外的链接交给系统浏览器，不在带js接口的WebView里打开
                        Uri link = Uri.parse(url);
                        Uri game = Uri.parse(CConstant.url);
                        // A link whose scheme or host differs from CConstant.url is handed to
                        // another app through ACTION_VIEW; with no app to handle it, it is logged
                        // and still consumed, so the WebView never navigates there.
                        if (!TextUtils.equals(link.getScheme(), game.getScheme()) || !TextUtils.equals(link.getAuthority(), game.getAuthority())) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, link));
                            } catch (ActivityNotFoundException e) {
                                Log.e("app", "no app for " + url);
                            }
                            return true;
                        }
                        // Same-origin links are loaded by hand so the current page URL can be sent
                        // as Referer; returning true stops the WebView loading the link a second
                        // time.
                        if (view.getUrl() != null) {
                            extraHeaders.put("Referer", view.getUrl());
                        }
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                        Uri uri = request.getUrl();

                        // A local asset match short-circuits the network; with no match the
                        // default handling fetches normally.
                        WebResourceResponse have = checkLocalWebResourceResponse(uri);
                        if (have != null) {
                            return have;
                        }

                        return super.shouldInterceptRequest(view, request);

                    }

                    // Older callback taking a URL string; it shares the same asset lookup as the
                    // request-based overload above.
                    @TargetApi(21)
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                        Uri uri = Uri.parse(url);

                        WebResourceResponse have = checkLocalWebResourceResponse(uri);
                        if (have != null) {
                            return have;
                        }

                        return super.shouldInterceptRequest(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errCode, String description, String url) {
                        // 判断服务器异常
                        if (404 == errCode || 500 == errCode) {
                            // Only a 404 or 500 on a URL containing the game address reloads the
                            // game, with a fresh timestamp from loadGameURL.
                            if (url.contains(CConstant.url)) {
                                MainActivity.getInstance().loadGameURL();
                            }

                        }
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        int statusCode = errorResponse.getStatusCode();
                        // 判断服务器异常
                        if (404 == statusCode || 500 == statusCode) {
                            // Same reload rule for HTTP error responses, matched on the full
                            // request URL string.
                            String path = request.getUrl().toString();
                            if (path.contains(CConstant.url)) {
                                MainActivity.getInstance().loadGameURL();
                            }

                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
                        // Every SSL error cancels the request, so the page with the certificate
                        // problem is not loaded.
                        handler.cancel();
                    }

                });
                WebView.enablePlatformNotifications();

                // Must exist before cookies are synced, and onDestroy later calls stopSync on this
                // same instance.
                CookieSyncManager.createInstance(MainActivity.getInstance());

                // 安卓推送信息
                webView.addJavascriptInterface(new AppPush(MainActivity.getInstance()), "AppPush");
                // The page reaches native code through three global objects named AppPush,
                // APPThink and AppExt.
                webView.addJavascriptInterface(new APPThink(MainActivity.getInstance()), "APPThink");
                webView.addJavascriptInterface(new AppExt(MainActivity.getInstance()), "AppExt");

                m_gameLayout = findViewById(R.id.game_container);
                m_gameLayout.addView(webView);
                // Kept invisible until onGameReady makes it visible, so the loading view stays on
                // top meanwhile.
                m_gameLayout.setVisibility(View.INVISIBLE);


                initLayout();

                // Layout containers are looked up first, then the game URL is loaded and
                // openScreem is called.
                loadGameURL();

                AppExt.openScreem();


            }
        });
        // Runs each time startGame is called, outside the UI Runnable and its isStartGame guard.
        UMGameAgent.init(this);
        UMGameAgent.setCatchUncaughtExceptions(false);
    }

    public void loadGameURL() {
        // The v timestamp makes each load a distinct URL; photo and nickname are URI-encoded
        // because they may contain spaces or non-ASCII text, e.g. nickname "a b" becomes "a%20b".
        if (null != webView)
            webView.loadUrl(CConstant.url + "?v=" + System.currentTimeMillis()
                    + "&openid=" + WXHelper.s_openId
                    + "&photo=" + Uri.encode(WXHelper.s_photo)
                    + "&nickname=" + Uri.encode(WXHelper.s_nickName)
                    + "&appid=" + CConstant.wxAppid
                    + "&channel=app_android&combine_channel=" + CConstant.Channel);

    }

    public void onGameReady() {
        // The container becomes visible 300 ms after the game reports ready, then ads are
        // preloaded; before startGame m_gameLayout is null and nothing happens.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (m_gameLayout != null) {
                    m_gameLayout.setVisibility(View.VISIBLE);
                    TopOnHelper.getInstance().preloadAd();
                }
            }
        }, 300);
    }

    public int getStageWidth() {
        // Requires startGame to have created the WebView; otherwise webView is null and this
        // throws.
        return webView.getView().getWidth();
    }

    public int getStageHeight() {
        return webView.getView().getHeight();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // First press shows a toast and swallows the key; a second press within 1000 ms goes
            // to default handling. Presses at t and t+800 exit; at t and t+1500 the second only
            // shows the toast again.
            if (currentTime - prevTime > 1000) {
                Toast.makeText(getApplicationContext(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
                prevTime = currentTime;
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases SDK hooks and the splash ad before the WebView, so their callbacks no longer
        // reach this activity.
        UMGameAgent.onProfileSignOff();
        TTAdHelper.clearExpressAd();
        WXHelper.unregist();

        if (s_splashAd != null) {
            s_splashAd.onDestory();
        }

        // Detaches the client and stops cookie sync before destroy, and nulls the field so
        // callJsFunc skips any posted call.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                webView.setWebViewClient(null);
                CookieSyncManager.getInstance().stopSync();
                // Any failure during teardown leads to System.exit so the process does not live on
                // half-destroyed.
                webView.destroy();
                webView = null;
            }
            if (clickSoundId != 0) {
                soundPool.unload(clickSoundId);
            }
        } catch (Throwable t) {
            try {
                System.exit(0);
            } catch (Throwable t1) {
                super.onDestroy();
                System.exit(0);
                throw t1;
            }
        }
        super.onDestroy();
        // Always ends the process after destruction, so static state such as s_instance and
        // mTencent does not outlive this activity.
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isInitSDK) {
            UMGameAgent.onResume(this);
        }
        // Tells the page focus returned (true) or was lost (false in onPause); callJsFunc drops
        // this before the game has started.
        callJsFunc(EventDefine.FOCUS_CHANGE, -1, true, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isInitSDK) {
            UMGameAgent.onPause(this);
        }
        callJsFunc(EventDefine.FOCUS_CHANGE, -1, false, "");
    }

    @SuppressLint("MissingPermission")
    public String getIMEINumber() {
        String imei = "";
        // The device id is read only with READ_PHONE_STATE granted; API 26 and above use getImei,
        // older versions getDeviceId.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
            } else {
                imei = tm.getDeviceId();
            }
        }
        // 获取IMEI取不到，换别的方式
        if (imei == null || imei.isEmpty()) {
            // Falls back to ANDROID_ID when the permission is missing or the telephony id is null
            // or empty, so callers such as tourist login still get an id string.
            imei = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return imei;
    }

    /**
     * 调用js
     */
    public void callJsFunc(final int eventId, final int cbId, final boolean isSuccess, final String ext) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main thread and dropped if the game has not started or the WebView
                // was destroyed, so calls from any thread are accepted.
                if (isStartGame && webView != null) {
                    String msg = AppExt.genJsonStr(eventId, cbId, isSuccess, ext);
                    webView.loadUrl("javascript:nativeCallJS(" + toJsString(msg) + ")");
                }
            }
        });
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * 调用js
     */
    public void callJsFunc(final int eventId, final int cbId, final boolean isSuccess,
                           final Object ext) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isStartGame && webView != null) {
                    // Same as the String overload; AppExt.genJsonStr is given the object form of
                    // ext.
                    String msg = AppExt.genJsonStr(eventId, cbId, isSuccess, ext);
                    webView.loadUrl("javascript:nativeCallJS(" + toJsString(msg) + ")");
                }
            }
        });
    }

    public void callJsNewsPushFunc(final String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isStartGame && webView != null) {
                    // Hands the raw push payload to newsPushCallJS as a single string literal,
                    // quoted the same way as callJsFunc.
                    webView.loadUrl("javascript:newsPushCallJS(" + toJsString(data) + ")");
                }
            }
        });
    }

    public void playVedioAD(final TTRewardVideoAd ad) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the ad is shown on the main thread with the current activity, whatever
                // thread the ad load callback ran on.
                ad.showRewardVideoAd(MainActivity.getInstance());
            }
        });
    }

    public void playFullScreenVedioAD(final TTFullScreenVideoAd ad) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ad.showFullScreenVideoAd(MainActivity.getInstance());
            }
        });
    }

    /**
     * 检查localFileList是否存在
     */
    public boolean checkLocalResourceExist(String fileName) {
        // Exact match against a relative asset path as listed in localFilelist.txt.
        return localFileList.contains(fileName);
    }

    private WebResourceResponse checkLocalWebResourceResponse(Uri uri) {

        WebResourceResponse resp = null;

        String path = uri.getPath();
        try {
            // Takes the path from the first "res" onward; e.g. /game/res/img/a.png gives
            // res/img/a.png, while a path without "res" goes to the network.
            int res = path.indexOf("res");
            if (res == -1) {
                return null;
            }

            String fileName = path.substring(res);

            // Only listed files are opened, so an asset absent from the list is never served even
            // if it exists.
            if (!localFileList.contains(fileName)) {
                return null;
            }

            InputStream inputStream = getAssets().open(fileName);
            if (inputStream != null) {
                Map<String, String> header = new HashMap<>();
                // CORS headers let page scripts read the asset as if the server had allowed
                // cross-origin access.
                header.put("Access-Control-Allow-Origin","*");
                header.put("Access-Control-Allow-Headers","Content-Type");
                Log.i("localurl", path);
                // Status 200 with a wildcard MIME type and empty encoding; any exception here,
                // such as a missing asset, leaves resp null and the request goes to the network.
                resp = new WebResourceResponse("*","",200,"ok",header, inputStream);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * 优先读取的缓存文件列表
     *
     */
    private void getlocalFileLists(String fileList) {
        // Cleared first so a reload replaces the list instead of merging with an earlier one.
        localFileList.clear();

        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("localFilelist.txt");
            if (inputStream != null) {
                InputStreamReader inputReader = new InputStreamReader(inputStream);
                BufferedReader bufferReader = new BufferedReader(inputReader);
                String line = "";
                // Each line is taken verbatim as one entry, so entries must match the substring
                // produced in checkLocalWebResourceResponse exactly.
                while ((line = bufferReader.readLine()) != null) {
                    localFileList.add(line);
                }
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            Log.d("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
            Log.d("TestFile", e.getMessage());
        }


    }

    /**
     * 弹出提示框
     */
    public void showToast(final String text) {
        mHandler.post(new Runnable() {
            public void run() {
                // Cancels the previous toast so quick repeated messages replace each other instead
                // of queueing.
                if (m_toast != null) {
                    m_toast.cancel();
                }
                m_toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                m_toast.show();
            }
        });

    }

    public AppExt.APPHandler getAppHandler() {
        if (appHandler == null) {
            // Lazily creates one handler per activity and returns the same instance afterwards.
            appHandler = new AppExt.APPHandler();
        }
        return appHandler;
    }

    private void initLayout() {
        // Called from startGame; before then the container fields are null, so getExpressLayout
        // and addExpressView do nothing.
        m_expressLayout90 = findViewById(R.id.express_container_90);
        m_expressLayout150 = findViewById(R.id.express_container_150);
        m_expressLayout400 = findViewById(R.id.express_container_400);
        m_expressLayout500 = findViewById(R.id.express_container_500);
        m_expressLayoutSplashAd = findViewById(R.id.expressLayoutSplashAd);
    }

    public FrameLayout getSplashAdLayout() {
        return m_expressLayoutSplashAd;
    }

    public FrameLayout getExpressLayout(int height) {
        // Buckets an ad height to a container: 90 or less to the 90 container, 91 to 150 to the
        // 150 container, 151 to 400 to the 400 container, 500 or more to the 500 container.
        if (height <= 90) {
            return m_expressLayout90;
        } else if (height > 90 && height <= 150) {
            // A height of exactly 150 is caught by this branch, so the next branch's lower bound
            // of 150 is never reached with 150.
            return m_expressLayout150;
        } else if (height >= 150 && height <= 400) {
            return m_expressLayout400;
        } else if (height >= 500) {
            return m_expressLayout500;
        }

        // Heights 401 to 499 match no branch and land here, e.g. 450 uses the 500 container.
        return m_expressLayout500;
    }

    public void addExpressView(View view, float height) {
        FrameLayout group = getExpressLayout((int) height);
        if (group != null) {
            // Adding to the same container again is skipped; a view held by a different container
            // must be removed first, since ViewGroup.addView throws for a child that already has a
            // parent.
            if (view.getParent() != null) {
                if (view.getParent() == group) {
                    return;
                }
            }
            // Added invisible; showExpressAdView makes it visible later.
            group.addView(view);
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void removeExpressView(View view, float height) {
        FrameLayout group = getExpressLayout((int) height);
        if (group != null) {
            // Must be called with a height in the same bucket as addExpressView, or a different
            // container is searched and the view stays attached.
            group.removeView(view);
        }
    }

    public void showExpressAd(TTNativeExpressAd ad) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // render is asynchronous; the rendered view is attached later through
                // addExpressView by the caller.
                ad.render();
            }
        });
    }

    public void showExpressAdView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void showExpressAdViewUiThread(final View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showExpressAdView(view);
            }
        });
    }

    public void hideExpressAdView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void hideExpressAdViewUiThread(final View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideExpressAdView(view);
            }
        });
    }

    public void removeSplashAdView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_expressLayoutSplashAd != null) {
                    // Clears every child of the splash container, which ends the splash display
                    // for onNoAdError, onAdClick and onAdDismiss.
                    m_expressLayoutSplashAd.removeAllViews();
                }

            }
        });

    }

    public void addSplashAdView(final View adView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_expressLayoutSplashAd != null) {
                    // Made visible right after attaching, unlike express ads, which start
                    // invisible.
                    m_expressLayoutSplashAd.addView(adView);
                    adView.setVisibility(View.VISIBLE);

                }

            }
        });


    }

    public void closeExpressView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Looks containers up by id rather than through the fields, so it also works
                // before initLayout has run.
                FrameLayout layout = findViewById(R.id.express_container_90);
                if (layout != null) {
                    hideChildView(layout);
                }

                layout = findViewById(R.id.express_container_150);
                if (layout != null) {
                    hideChildView(layout);
                }

                layout = findViewById(R.id.express_container_400);
                if (layout != null) {
                    hideChildView(layout);
                }

                layout = findViewById(R.id.express_container_500);
                if (layout != null) {
                    hideChildView(layout);
                }
            }
        });

    }

    private void hideChildView(FrameLayout layout) {
        // Children are only made invisible, not removed, so later show calls can reuse them.
        int childCount = layout.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = layout.getChildAt(i);
                if (child != null) {
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void showLoginBtn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Switches from loading to the login screen and binds all three login buttons each
                // time it runs.
                hideUIView(m_loadingLayout);
                showUIView(m_loginView);
                showUIView(m_tipsView);

                wxLoginProcess();
                qqLoginProcess();
                touristLoginProcess();
            }
        });
    }

    public void setCheckTipFrame() {
        CheckBox chk = MainActivity.getInstance().findViewById(R.id.checkBox);
        if(chk != null) {
            // Ticks the agreement checkbox that every login button checks before acting.
            chk.setChecked(true);
        }
    }

    public String readLocalData(String key) {
        // Returns an empty string when the key was never saved.
        SharedPreferences cache = getSharedPreferences(CACHE_HEAD, MODE_PRIVATE);
        return cache.getString(key, "");

    }

    /**
     * 本地缓存数据
     */
    public void saveLocalData(String key, String value) {
        SharedPreferences cache = getSharedPreferences(CACHE_HEAD, MODE_PRIVATE);
        // commit writes synchronously, so the value is on disk when this returns.
        cache.edit().putString(key, value).commit();

    }

    public void showOpenAd(String codeID) {
        ViewGroup.LayoutParams ll = m_expressLayoutSplashAd.getLayoutParams();
        //获取当前屏幕的方向
        int ori = getResources().getConfiguration().orientation;
        // Locks rotation to the sensor variant of the current orientation, with an undefined
        // orientation treated as portrait; each branch sizes the splash container to the full
        // display.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            ll.width = getResources().getDisplayMetrics().widthPixels;
            ll.height = getResources().getDisplayMetrics().heightPixels;

        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            ll.width = getResources().getDisplayMetrics().widthPixels;
            ll.height = getResources().getDisplayMetrics().heightPixels;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            ll.width = getResources().getDisplayMetrics().widthPixels;
            ll.height = getResources().getDisplayMetrics().heightPixels;
        }


        // The layout size must be set before this constructor, which receives the container; this
        // activity becomes the listener for the callbacks below.
        s_splashAd = new ATSplashAd(MainActivity.this, m_expressLayoutSplashAd, codeID, (ATMediationRequestInfo) null, this);

    }


    @Override
    public void onAdLoaded() {
        Log.i("SplashAdShowActivity", "onAdLoaded---------");
    }


    @Override
    public void onNoAdError(AdError adError) {
        // With no ad to show, the splash container is cleared so it does not cover the game.
        if (s_splashAd != null) {
            removeSplashAdView();
        }

        Log.i("SplashAdShowActivity", "onNoAdError---------:"+adError.printStackTrace());
    }

    @Override
    public void onAdShow(ATAdInfo entity) {
        Log.i("SplashAdShowActivity", "onAdShow:\n" + entity.toString());
        // Reports the splash event: 0 when shown and 1 when clicked.
        AppExt.fyhdStatSplashAd(0);
    }

    @Override
    public void onAdClick(ATAdInfo entity) {
        Log.i("SplashAdShowActivity", "onAdClick:\n" + entity.toString());
        AppExt.fyhdStatSplashAd(1);
        // A click also removes the splash view, as dismissal does.
        if (s_splashAd != null) {
            removeSplashAdView();
        }
    }

    @Override
    public void onAdDismiss(ATAdInfo entity) {
        Log.i("SplashAdShowActivity", "onAdDismiss:\n" + entity.toString());
        if (s_splashAd != null) {
            removeSplashAdView();
        }
    }

    @Override
    public void onAdTick(long timeLeft) {
        Log.i("SplashAdShowActivity", "onAdTick---------："+timeLeft);

    }

    private void hideUIView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showUIView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 游客登录
     */
    private void touristLoginProcess() {
        ImageButton btn = findViewById(R.id.btnTourist);
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP; returning false leaves the event to the button's default
                // handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    MainActivity.getInstance().playClickMusic();

                    CheckBox chk = MainActivity.getInstance().findViewById(R.id.checkBox);

                    // Tourist login requires the agreement checkbox; the openid joins the tourist
                    // tag, device id and current time, so each tourist login makes a new openid,
                    // while the nickname uses the device id alone.
                    if (chk != null && chk.isChecked()) {
                        /**
                         * 请求登录
                         */
                        String openid = WXHelper.RANDOM_OPENID_TAG+MainActivity.getInstance().getIMEINumber() + System.currentTimeMillis();
                        String nick = "游客_" + MainActivity.getInstance().getIMEINumber();

                        // Records the last login type, then passes the generated openid, an empty
                        // photo and the nickname to AppExt.onGetUserInfo.
                        MainActivity.getInstance().saveLocalData(WXHelper.LOCAL_LAST_LOGIN_TYPE, "LOGIN_TOURIST");
                        AppExt.onGetUserInfo(openid, "", nick);

                        hideUIView(m_tipsView);
                        hideUIView(m_loginView);
                        showUIView(m_loadingLayout);
                    } else {
                        MainActivity.getInstance().showToast("请先同意用户协议！");
                    }
                } else {
                }
                return false;
            }
        });
    }

    /**
     * 微信登录
     */
    private void wxLoginProcess() {
        ImageButton btn = findViewById(R.id.btnWx);
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    MainActivity.getInstance().playClickMusic();

                    CheckBox chk = MainActivity.getInstance().findViewById(R.id.checkBox);

                    // Without the agreement ticked only a toast is shown and no login starts.
                    if (chk != null && chk.isChecked()) {
                        loginWx();
                    } else {
                        MainActivity.getInstance().showToast("请先同意用户协议！");
                    }
                } else {
                }
                return false;
            }
        });
    }

    public void loginWx() {
        // requestLoginCode returns true when the request could be sent; the loading screen then
        // waits for the login result.
        if (WXHelper.requestLoginCode()) {
            Log.d("APP", "requestLoginCode, isInstalled");
            hideUIView(m_tipsView);
            hideUIView(m_loginView);
            showUIView(m_loadingLayout);
        }
        else {
            // On failure JavaScript gets a failed BIND_SOCIAL event and the bind-in-progress flag
            // is reset, so an account-binding flow from the page does not stay pending.
            Log.d("APP", "requestLoginCode, isNotInstalled");
            showToast("登录失败: 未检测到微信");
            getInstance().callJsFunc(EventDefine.BIND_SOCIAL, -1, false, "");
            WXHelper.isInBindSocial = false;
        }
    }


    /**
     * Static so initOpenidAndToken, itself static, can store the token on it.
     */
    public static Tencent mTencent;
    private UserInfo mInfo;

    /**
     * QQ登录
     */
    private void qqLoginProcess() {
        ImageButton btn = findViewById(R.id.btnQQ);
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {


                    MainActivity.getInstance().playClickMusic();

                    CheckBox chk = MainActivity.getInstance().findViewById(R.id.checkBox);

                    if (chk != null && chk.isChecked()) {
                        loginQQ();
                    } else {
                        MainActivity.getInstance().showToast("请先同意用户协议！");
                    }
                } else {
                }
                return false;
            }
        });
    }

    public void loginQQ() {
        // With a valid saved session the login screen is skipped and the profile is fetched
        // directly; otherwise the result comes back through onActivityResult to loginListener.
        if (!mTencent.isSessionValid()) {
            mTencent.login(MainActivity.getInstance(), "all", loginListener, true);
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            updateUserInfo();
        }
    }

    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // The token is stored only when all three values are non-empty; a missing key throws
            // JSONException, which is caught and leaves mTencent unchanged.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch(Exception e) {
        }
    }

    /**
     * BaseUiListener.onComplete filters null and empty responses before doComplete runs, so values
     * is a non-empty JSONObject here.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            hideUIView(m_tipsView);
            hideUIView(m_loginView);
            showUIView(m_loadingLayout);

            // Token and openid must be set before updateUserInfo, which checks isSessionValid and
            // builds UserInfo from the QQ token.
            initOpenidAndToken(values);
            updateUserInfo();
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
        }
    };


    private void updateUserInfo() {
        // Does nothing without a valid session, so a failed token store leaves the loading screen
        // up.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                    // 取不到QQ资料时不停在加载界面: 绑定中告诉js失败，否则回到登录界面
                    Util.toastMessage(MainActivity.this, "onError: " + e.errorDetail);
                    // During account binding the page is told of failure; otherwise the login
                    // screen is shown again.
                    if (WXHelper.isInBindSocial) {
                        callJsFunc(EventDefine.BIND_SOCIAL, -1, false, "");
                        WXHelper.isInBindSocial = false;
                    } else {
                        showLoginBtn();
                    }
                }

                @Override
                public void onComplete(final Object response) {
                    // Posts the raw profile to mHandler with what 0, then parses it on a
                    // background thread so network work stays off the main thread.
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    new Thread() {

                        @Override
                        public void run() {
                            // optString yields an empty string for a missing nickname or photo, so
                            // login goes on for accounts without them.
                            JSONObject json = (JSONObject) response;
                            // 没有设置昵称或头像的帐号也继续登录
                            WXHelper.s_nickName = json.optString("nickname");
                            WXHelper.s_photo = json.optString("figureurl_qq_1");

                            // After the photo is fetched and converted, the callback saves name
                            // and face, then continues login with the QQ openid.
                            Base64Util.ImageToBase64ByOnline(WXHelper.s_photo, new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    WXHelper.saveLocalName();
                                    WXHelper.saveLocalFace();

                                    WXHelper.onQQRequestCode(mTencent.getOpenId(), 0);
                                    return false;
                                }
                            });



                            // When the profile has figureurl, the larger avatar is downloaded here
                            // and its bitmap, or null on a JSON error, is posted with what 1.
                            if (json.has("figureurl")) {
                                Bitmap bitmap = null;
                                try {
                                    bitmap = Util.getbitmap(json.getString("figureurl_qq_2"));
                                } catch (JSONException e) {
                                    SLog.e("qq userinfo", "Util.getBitmap() jsonException : " + e.getMessage());
                                }
                                Message msg = new Message();
                                msg.obj = bitmap;
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }
                        }

                    }.start();
                }

                @Override
                public void onCancel() {

                }

            };
            // A new UserInfo is created per call with the current token, replacing any earlier
            // mInfo.
            mInfo = new UserInfo(this, mTencent.getQQToken());

            mInfo.getUserInfo(listener);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login and app-bar results are routed to loginListener; this must run for QQ login
        // callbacks to fire at all.
        if (requestCode == Constants.REQUEST_LOGIN ||
                requestCode == Constants.REQUEST_APPBAR) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Base listener that validates responses; subclasses override doComplete to act on a non-empty
     * result.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // A null or empty JSON response shows a login-failed dialog and does not call
            // doComplete.
            if (null == response) {
                Util.showResultDialog(MainActivity.this, "返回为空", "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // The null test here is always true after the earlier check; an empty object is what
            // stops processing.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Util.showResultDialog(MainActivity.this, "返回为空", "登录失败");
                return;
            }
            doComplete(jsonResponse);
        }

        /**
         * Does nothing by default; loginListener overrides it.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            // Errors and cancels show a toast and close any open dialog, but leave the current
            // screen unchanged.
            Util.toastMessage(MainActivity.this, "onError: " + e.errorDetail);
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            Util.toastMessage(MainActivity.this, "取消登陆");
            Util.dismissDialog();

        }
    }

}
