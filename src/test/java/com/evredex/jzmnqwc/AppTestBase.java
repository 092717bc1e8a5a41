package com.evredex.jzmnqwc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.evredex.jzmnqwc.minigame.sdk.AdCodes;
import com.evredex.jzmnqwc.minigame.sdk.TTAdHelper;
import com.evredex.jzmnqwc.minigame.sdk.WXHelper;
import com.evredex.jzmnqwc.newsPush.BasePush;
import com.evredex.jzmnqwc.newsPush.PushMsg;
import com.evredex.jzmnqwc.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.smtt.sdk.WebView;

import gameserver.GameServer;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Starts the app as the host would, against one game-server stand-in for the whole run, and
 * records what the app hands to the page.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static GameServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /** Every URL the game's WebView loaded, in order: the game page and the javascript: calls. */
    protected final List<String> loaded = new ArrayList<>();
    private String lastLoaded;

    @Before
    public void resetApp() throws Exception {
        // The server is started on the first test only and kept for the whole run. http.proxyHost
        // and http.proxyPort are the standard JDK proxy properties, so plain-HTTP requests made
        // through the JDK reach this server whatever host they name.
        if (server == null) {
            server = GameServer.start();
            System.setProperty("game.server", server.address());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        // Cleared before each test so that requests(path) sees only this test's traffic.
        server.requests.clear();
        // the app's static state lives on between tests in one sandbox
        WXHelper.s_openId = null;
        WXHelper.s_last_login_type = "";
        WXHelper.s_loginCode = "";
        WXHelper.isInBindSocial = false;
        MainActivity.mTencent = null;
        // These fields are private, hence reflection.
        ReflectionHelpers.setStaticField(PushMsg.class, "_instance", null);
        ReflectionHelpers.setStaticField(BasePush.class, "_token", "");
        // -1 and an empty token are what PageTest expects the page to get before any push vendor
        // has registered.
        ReflectionHelpers.setStaticField(BasePush.class, "_channel", -1);
        TTAdHelper.clearExpressAd();
        // FileProvider keeps the first test's data folder otherwise
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // An empty config for each test. startGameAsTourist then waits until the launched app has
        // filled code 13 again.
        AdCodes.getInstance().init(new JSONObject());
    }

    /** Creates MainActivity and answers its permission request as the system dialog would. */
    protected MainActivity launch(boolean granted) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // X5 reports its core ready once a process (a real process has one MainActivity: its
        // onDestroy exits); the later activities of this JVM find it ready
        activity.isInitBrowser = true;
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        // Robolectric shows no dialog, so the result is delivered by hand. The grant is made first
        // so that a permission check inside the callback agrees with it.
        activity.onRequestPermissionsResult(1997, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return activity;
    }

    /** Runs the main looper, with its clock, until the condition holds (ten seconds at most). */
    protected void waitFor(BooleanSupplier condition) {
        // Each round runs every due task, checks the condition, then moves the fake clock 100 ms
        // so postDelayed work comes due. The 10 ms real sleep lets server replies on other threads
        // arrive. Ten real seconds is at most about 1000 rounds, so up to roughly 100 s of looper
        // time.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Recorded before and after every task, because the shadow keeps only the latest
            // loaded URL.
            record();
            while (!main.isIdle()) {
                main.runOneTask();
                record();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that holds at the
            // deadline still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets what is posted now and what the server answers within a second run. */
    protected void settle() {
        long end = System.currentTimeMillis() + 1000;
        // The condition ignores the app, so this always spends a full real second, about 10 s of
        // looper time.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected android.webkit.WebView gameWebView() {
        FrameLayout game = activity.findViewById(R.id.game_container);
        if (game == null || game.getChildCount() == 0) {
            return null;
        }
        // The child is the X5 WebView. Its getView() is cast to the platform WebView so
        // Robolectric's WebView shadow can be used on it.
        return (android.webkit.WebView) ((WebView) game.getChildAt(0)).getView();
    }

    private void record() {
        android.webkit.WebView web = gameWebView();
        // Only the last URL is visible, so a load replaced before the next record() call is never
        // listed.
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url != null && url != lastLoaded) {
            loaded.add(url);
            lastLoaded = url;
        }
    }

    /** The page's calls nativeCallJS(...) and newsPushCallJS(...) received for this event, decoded. */
    protected List<JSONObject> pageCalls(String function, int eventId) {
        List<JSONObject> calls = new ArrayList<>();
        String prefix = "javascript:" + function + "(";
        for (String url : loaded) {
            if (url.startsWith(prefix)) {
                try {
                    // The argument is a JS string literal holding JSON. For example,
                    // javascript:nativeCallJS("{\"eventId\":1}") reads as the string {"eventId":1}
                    // and then as an object. A non-string argument fails with the URL in the
                    // error.
                    String json = (String) new JSONTokener(url.substring(prefix.length(), url.length() - 1)).nextValue();
                    JSONObject call = new JSONObject(json);
                    // A call without eventId matches any eventId; newsPushCallJS calls are looked
                    // up with 0 this way.
                    if (call.optInt("eventId", eventId) == eventId) {
                        calls.add(call);
                    }
                } catch (Exception e) {
                    throw new AssertionError(url, e);
                }
            }
        }
        return calls;
    }

    protected List<JSONObject> pageCalls(int eventId) {
        return pageCalls("nativeCallJS", eventId);
    }

    /** The server's requests to this path. */
    protected List<java.util.Map<String, String>> requests(String path) {
        List<java.util.Map<String, String>> found = new ArrayList<>();
        for (java.util.Map<String, String> request : server.requests) {
            // Every recorded request is expected to carry a path.
            if (request.get("path").equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Logs in as a tourist through the login screen and waits for the game page. */
    protected MainActivity startGameAsTourist() {
        launch(true);
        waitFor(() -> activity.findViewById(R.id.loginView).getVisibility() == android.view.View.VISIBLE
                && !AdCodes.getInstance().getCode(13).isEmpty());
        ((android.widget.CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        tap(R.id.btnTourist);
        waitFor(() -> gameWebView() != null && !loaded.isEmpty());
        return activity;
    }

    protected void tap(int id) {
        android.view.View view = activity.findViewById(id);
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up at the same time and place go through the view's own touch handling, as a
        // finger tap would.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    protected AppExt appExt() {
        return (AppExt) shadowOf(gameWebView()).getJavascriptInterface("AppExt");
    }

    /** Runs what may end the process with System.exit refused; true when it tried to exit. */
    protected static boolean exits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, including restoring the previous manager; only exit
        // is refused. Any other SecurityException from the action also counts as an exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** The next activity the app started that matches, skipping the others. */
    protected Intent started(Predicate<Intent> match) {
        // getNextStartedActivity consumes the queue, so intents that don't match are dropped for
        // good. Null when none is left.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            if (match.test(intent)) {
                return intent;
            }
        }
        return null;
    }

    protected void installApp(String packageName) {
        // Only the package name is set. LoginTest and PageTest need no more for the app to find it
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** WeChat answers the app: its reply goes to the app's WXEntryActivity as WeChat sends it. */
    protected void weChatReplies(BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = activity.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        // The package context of com.tencent.mm makes the intent come from WeChat's package.
        MMessageActV2.send(activity.createPackageContext("com.tencent.mm", 0), args);
        Intent reply = started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(args.targetClassName));
        // Put on the captured intent before WXEntryActivity is built from it, so the activity
        // finds it from the start.
        reply.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
    }
}
