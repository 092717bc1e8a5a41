/*
 * Keeps the ad unit ids the server sends, keyed by slot number, and caches the splash id in local
 * storage for the next launch.
 */
package com.evredex.jzmnqwc.minigame.sdk;

import com.evredex.jzmnqwc.MainActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 服务器下发的广告位id, 按广告位序号保存:
 * 0 激励视频, 1 插屏, 2 信息流, 3 banner, 13 开屏, 14 全屏视频
 */
public class AdCodes {
    private static final String LOCAL_SCREEN_CODE = "screen_code_id";
    private static AdCodes s_instance = new AdCodes();
    private Map<Integer, String> codes = new HashMap<Integer, String>();

    public static AdCodes getInstance() {
        return s_instance;
    }

    /**
     * Replaces all codes. Every JSON key must be a decimal integer, because parseInt throws
     * NumberFormatException otherwise; for example, keys "0" and "13" map slots 0 and 13.
     */
    public void init(JSONObject adPosition) {
        codes.clear();
        Iterator<String> keys = adPosition.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            codes.put(Integer.parseInt(key), adPosition.optString(key));
        }
    }

    public String getCode(int index) {
        String code = codes.get(index);
        // A missing slot gives an empty string instead of null, so callers can test it with
        // isEmpty.
        return code == null ? "" : code;
    }

    /**
     * 开屏广告id缓存在本地, 下次启动时展示
     */
    public String getCacheScreenCodeId() {
        return MainActivity.getInstance().readLocalData(LOCAL_SCREEN_CODE);
    }

    /**
     * Stored through MainActivity's local data under a fixed key, which getCacheScreenCodeId reads
     * back.
     */
    public void saveCacheScreenCodeId(String codeId) {
        MainActivity.getInstance().saveLocalData(LOCAL_SCREEN_CODE, codeId);
    }
}
