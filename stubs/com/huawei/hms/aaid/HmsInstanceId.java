/* Stand-in for Huawei Mobile Services (not served; a device service): the push token of this app
 * on this device, made from the app id, the package and the scope. */
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id");
        }
        // Made locally; HMS fetches tokens from its servers.
        String key = appId + "/" + context.getPackageName() + "/" + scope;
        return UUID.nameUUIDFromBytes(key.getBytes()).toString().replace("-", "");
    }
}
