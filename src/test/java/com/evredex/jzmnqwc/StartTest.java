package com.evredex.jzmnqwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.evredex.jzmnqwc.minigame.sdk.AdCodes;
import com.evredex.jzmnqwc.minigame.sdk.WXHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTestBase {

    @After
    public void resetServer() {
        server.version = 1;
        server.forceUpdate = 0;
        server.busy = false;
    }

    @Test
    public void grantedPermissionReportsDeviceFetchesConfigAndShowsLogin() {
        launch(true);
        // Waiting on a non-empty code 13 as well as on the login view means the asserts below run
        // only once the config reply has filled AdCodes.
        waitFor(() -> activity.findViewById(R.id.loginView).getVisibility() == View.VISIBLE
                && !AdCodes.getInstance().getCode(13).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tipLayout).getVisibility());
        assertTrue(requests("/client/report").stream().anyMatch(r -> "imei".equals(r.get("event_name"))));
        // Code 0 must carry a value from the config, while code 4 must come back as the empty
        // string.
        assertEquals("jzmnqwc_android_0", AdCodes.getInstance().getCode(0));
        assertEquals("", AdCodes.getInstance().getCode(4));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void busyServerIsAskedAgainLaterNotAtOnce() throws Exception {
        launch(true);
        // Storing a WeChat login type and openid before the relaunch makes that launch request
        // /game/userinfo, which the counts below rely on.
        activity.saveLocalData(WXHelper.LOCAL_LAST_LOGIN_TYPE, WXHelper.LOGIN_WEIXIN);
        activity.saveLocalData(WXHelper.LOCAL_OPENID, "wx_busy");
        settle();
        server.busy = true;
        // Clearing the requests first means the counts below include only the second launch.
        server.requests.clear();
        launch(true);
        // while the clock stands still, config and user info are asked once each
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, requests("/game/config").size());
        assertEquals(1, requests("/game/userinfo").size());
        server.busy = false;
        // Once the server is no longer busy, a second request to each path must arrive before the
        // login view shows.
        waitFor(() -> requests("/game/config").size() == 2 && requests("/game/userinfo").size() == 2
                && activity.findViewById(R.id.loginView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void refusedPermissionOpensTheAppSettingsAndExits() {
        // A refused permission must end the launch, and among the started intents must be the
        // app-details settings screen for this package.
        assertTrue(exits(() -> launch(false)));
        Intent settings = started(i -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction()));
        assertEquals("package:com.evredex.jzmnqwc", settings.getDataString());
    }

    @Test
    public void newerVersionOffersTheUpdateAndInstallsIt() {
        server.version = 2;
        launch(true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
        // With version 2 above the reset value of 1 and no forced update, the dialog shows the
        // update notes and keeps a visible cancel button.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button downloads an apk whose name ends in the new version, 2, and
        // then opens it with the package-archive type through the app's file provider.
        waitFor(() -> !requests("/apk/wx0000000000000000-2.apk").isEmpty());
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = started(i -> Intent.ACTION_VIEW.equals(i.getAction()))) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getDataString().startsWith("content://com.evredex.jzmnqwc.fileprovider/apk/update_"));
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        server.version = 3;
        server.forceUpdate = 1;
        launch(true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With forceUpdate at 1, the dialog cannot be cancelled and has no visible negative
        // button, so the update is the only way on.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
