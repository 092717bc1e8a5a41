/*
 * Sends POST requests with an empty body through one shared OkHttp client and passes the response
 * text back to a Handler as a message. This way the caller's handler thread gets the result
 * instead of OkHttp's worker thread.
 */
package com.evredex.jzmnqwc.minigame.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    /**
     * One client for all calls, so connections and threads are reused.
     */
    private static final OkHttpClient s_client = new OkHttpClient();

    /**
     * 异步post请求, 结果以消息what发给handler: result为返回内容, 并带上eventId和cbId
     */
    public static void httpPost(final Handler handler, final String url, final int what, final int eventId, final int cbId) {
        // Empty body with no media type; any parameters travel in the url.
        Request request = new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build();
        s_client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged and no message is sent, so the handler never hears
                // about this request.
                Log.e(TAG, "httpPost " + url + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bundle bundle = new Bundle();
                // The body is read as a string whatever the HTTP status, so error responses reach
                // the handler as well.
                bundle.putString("result", response.body().string());
                bundle.putInt("eventId", eventId);
                bundle.putInt("cbId", cbId);
                // obtainMessage makes handler the target, so the message is delivered on that
                // handler's looper thread.
                Message msg = handler.obtainMessage(what);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }
}
