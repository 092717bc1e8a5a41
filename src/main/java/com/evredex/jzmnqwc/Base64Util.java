/*
 * Asks a remote endpoint to turn an image URL into another URL and stores the result in
 * WXHelper.s_photo. Completion is reported to a Handler.Callback on OkHttp's background thread.
 * Success is signalled by a Message with no obj, failure by one whose obj is the IOException or
 * JSONException. isEmpty is a separate null-or-empty check.
 */
package com.evredex.jzmnqwc;

import android.os.Handler;
import android.os.Message;

import com.evredex.jzmnqwc.minigame.sdk.WXHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Base64Util {

    // 通过服务器换取图片地址，结果写入WXHelper.s_photo，完成后回调；失败时消息的obj为异常
    public static void ImageToBase64ByOnline(String imgURL, final Handler.Callback callback){
        try {
            // Encodes the image URL as a query value, then turns + into %20 and restores the
            // characters ! ' ( ) ~. For example, "a b(1)" becomes "a+b%281%29" and then
            // "a%20b(1)". If UTF-8 were unsupported, the raw URL would be used as is.
            imgURL = URLEncoder.encode(imgURL, "UTF-8")
                    .replaceAll("\\+", "%20")
                    .replaceAll("\\%21", "!")
                    .replaceAll("\\%27", "'")
                    .replaceAll("\\%28", "(")
                    .replaceAll("\\%29", ")")
                    .replaceAll("\\%7E", "~");

        } catch (UnsupportedEncodingException e)
        {
        }
       String urlLink =
               "http://game-api.example/other/qq_img_url?url=" + imgURL;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(urlLink)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Message message = new Message();
                message.obj = e;
                callback.handleMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                Message message = new Message();

                // The reply's data field is read as text and parsed a second time to reach url.
                String ret = response.body().string();
                JSONObject linfo = null;
                try {
                    linfo = new JSONObject(ret);
                    String data = linfo.getString("data");
                    JSONObject jData = new JSONObject(data);
                    WXHelper.s_photo = jData.getString("url");
                    // The success message is delivered with obj left null.
                    callback.handleMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.obj = e;
                    callback.handleMessage(message);
                }

            }
        });

    }

    public static boolean isEmpty(String str){
        // Compares against the empty string, so whitespace counts as non-empty.
        return str == null || str.equals("");
    }
}
