/*
 * Handles self-update and other installed apps. checkUpdate compares the server version code with
 * the installed one and, when the server's is newer, shows a dialog whose confirm button calls
 * download. download streams the apk on a new thread into the cache directory, reports percent
 * progress through AppExt.onDownloadProgress and hands the file to the package installer through a
 * FileProvider uri. isAppInstalled and runApp look up and launch other packages by name. Every
 * method goes through the MainActivity singleton, so it must exist before any call.
 */
package com.evredex.jzmnqwc.appUpdate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.evredex.jzmnqwc.AppExt;
import com.evredex.jzmnqwc.MainActivity;
import com.evredex.jzmnqwc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 版本更新, apk下载安装, 其他app的检测和启动
 */
public class AppUpdateUtils {
    private static AppUpdateUtils s_instance = new AppUpdateUtils();
    /**
     * Source of download task ids, starting at 0; it is atomic so concurrent download calls each
     * get a distinct id and file name.
     */
    private AtomicInteger nextTaskId = new AtomicInteger();

    public static AppUpdateUtils getInstance() {
        return s_instance;
    }

    /**
     * 服务器版本比当前版本新时弹出更新, 强制更新不能关闭
     */
    public void checkUpdate(final int version, final String apkUrl, int isForce, final String versionNote, final String md5) {
        final MainActivity main = MainActivity.getInstance();
        int current;
        try {
            // versionCode of this app; if the package lookup fails, no dialog is shown.
            current = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // Equal or older server versions are ignored; for example, server 12 with installed 12
        // returns without a dialog.
        if (version <= current) {
            return;
        }
        // Only 1 means forced. Any other value makes the dialog cancellable and adds a later
        // button.
        final boolean force = isForce == 1;
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(main)
                        .setTitle(R.string.update_title)
                        .setMessage(versionNote)
                        .setCancelable(!force)
                        .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes type 1, size 0 and not silent, with the version code as a
                                // string; the returned task id is ignored here.
                                download(1, apkUrl, versionNote, md5, 0, force, false, String.valueOf(version));
                            }
                        });
                if (!force) {
                    builder.setNegativeButton(R.string.update_later, null);
                }
                builder.show();
            }
        });
    }

    /**
     * 后台下载apk, 立即返回任务id; 进度通过AppExt.onDownloadProgress通知, 下载完成后安装
     */
    public int download(int type, final String url, String versionNote, String md5, int size, boolean isForce, boolean isSilent, String version) {
        final int taskId = nextTaskId.getAndIncrement();
        // Each task writes its own update_<id>.apk in the cache directory, so parallel downloads
        // never share a file.
        final File apk = new File(MainActivity.getInstance().getCacheDir(), "update_" + taskId + ".apk");
        new Thread() {
            @Override
            public void run() {
                int percent = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // This is -1 when the server sends no length; progress then stays at 0 until
                    // the final report.
                    long total = conn.getContentLengthLong();
                    long done = 0;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Whole percent of the bytes received so far; for example, 3,000,000
                            // of 12,000,000 bytes gives 25. Only increases are reported, so each
                            // percent is sent at most once.
                            int now = total > 0 ? (int) (done * 100 / total) : 0;
                            if (now > percent) {
                                percent = now;
                                AppExt.onDownloadProgress(taskId, true, percent);
                            }
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // Makes sure a final 100 is reported when the length was unknown and percent
                    // stayed at 0.
                    if (percent < 100) {
                        AppExt.onDownloadProgress(taskId, true, 100);
                    }
                    install(apk);
                } catch (Exception e) {
                    Log.e("AppUpdateUtils", "download " + url + ": " + e);
                    // On any failure, including one thrown by install, the page gets false with
                    // the last percent reached.
                    AppExt.onDownloadProgress(taskId, false, percent);
                }
            }
        }.start();
        return taskId;
    }

    private void install(File apk) {
        final MainActivity main = MainActivity.getInstance();
        // The authority is the package name plus .fileprovider. If no FileProvider matches it,
        // getUriForFile throws, and the download thread's catch reports the failure.
        Uri uri = FileProvider.getUriForFile(main, main.getPackageName() + ".fileprovider", apk);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the cache file through the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // startActivity is posted to the UI thread because install runs on the download thread.
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                main.startActivity(intent);
            }
        });
    }

    public boolean isAppInstalled(String packageName) {
        try {
            MainActivity.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Does nothing when the package has no launch intent, for example when it is not installed.
     */
    public void runApp(String packageName) {
        Intent intent = MainActivity.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            MainActivity.getInstance().startActivity(intent);
        }
    }
}
