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
import android.provider.Settings;
import android.view.View;

import com.evredex.jzmnqwc.minigame.sdk.AdCodes;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTestBase {

    @After
    public void resetServer() {
        server.version = 1;
        server.forceUpdate = 0;
    }

    @Test
    public void grantedPermissionReportsDeviceFetchesConfigAndShowsLogin() {
        launch(true);
        waitFor(() -> activity.findViewById(R.id.loginView).getVisibility() == View.VISIBLE
                && !AdCodes.getInstance().getCode(13).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tipLayout).getVisibility());
        assertTrue(requests("/client/report").stream().anyMatch(r -> "imei".equals(r.get("event_name"))));
        assertEquals("jzmnqwc_android_0", AdCodes.getInstance().getCode(0));
        assertEquals("", AdCodes.getInstance().getCode(4));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusedPermissionOpensTheAppSettingsAndExits() {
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
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
