/* Stand-in for the QQ open SDK (not served): the profile of the session's openid, answered on the
 * main thread, with avatar addresses under the stand-in's own host; an account in bareProfiles has
 * set no nickname or avatar, and its profile lacks them; for one in unreachableProfiles the request
 * fails, as when QQ's server cannot be reached. */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class UserInfo {
    public static final Set<String> bareProfiles = new HashSet<>();
    public static final Set<String> unreachableProfiles = new HashSet<>();
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        // No request is made: the answer comes from the openid and the two sets, whereas the QQ
        // SDK asks QQ's server.
        new Handler(Looper.getMainLooper()).post(() -> {
            String openId = token.getOpenId();
            if (!token.isSessionValid()) {
                listener.onError(new UiError(100030, "not logged in", openId));
                return;
            }
            if (unreachableProfiles.contains(openId)) {
                listener.onError(new UiError(-2, "network error", "unreachable"));
                return;
            }
            try {
                if (bareProfiles.contains(openId)) {
                    listener.onComplete(new JSONObject().put("ret", 0));
                    return;
                }
                String avatar = "http://qq-avatar.example/" + openId + "/";
                listener.onComplete(new JSONObject().put("ret", 0)
                        .put("nickname", "QQ玩家" + openId.substring(Math.max(0, openId.length() - 4)))
                        .put("figureurl", avatar + "30").put("figureurl_qq_1", avatar + "40")
                        .put("figureurl_qq_2", avatar + "100"));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), openId));
            }
        });
    }
}
