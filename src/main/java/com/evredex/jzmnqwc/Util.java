/*
 * Small helpers for UI feedback and image download. toastMessage and showResultDialog post their
 * work to the activity's UI thread, and showResultDialog keeps at most one result dialog open
 * through a shared static field. getbitmap blocks on the network, so it must run off the main
 * thread.
 */
package com.evredex.jzmnqwc;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {
    /**
     * Last dialog shown by showResultDialog; dismissDialog clears it, so a new dialog replaces the
     * old one instead of stacking on it.
     */
    private static AlertDialog s_dialog;

    public static void toastMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showResultDialog(final Activity activity, final String message, final String title) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the previous dialog first, so only the newest result stays on screen.
                dismissDialog();
                s_dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    public static void dismissDialog() {
        if (s_dialog != null) {
            s_dialog.dismiss();
            s_dialog = null;
        }
    }

    /**
     * 下载图片, 失败返回null
     */
    public static Bitmap getbitmap(String imageUri) {
        // Any failure is logged and turned into null: a bad URL, an HTTP error, or a connect or
        // read timeout after 5 seconds. A stream that BitmapFactory cannot decode also yields
        // null.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(imageUri).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // The stream is closed before the finally block disconnects the connection.
            try (InputStream is = conn.getInputStream()) {
                return BitmapFactory.decodeStream(is);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.d("Util", "getbitmap " + imageUri + ": " + e);
            return null;
        }
    }
}
