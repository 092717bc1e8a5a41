/*
 * Reports the install channel as a stat event at most once per stored value. checkChannel compares
 * CConstant.Channel with the value saved under a local key, and when they differ it reports the
 * channel and saves it.
 */
package com.evredex.jzmnqwc;

import android.content.Context;

/**
 * 渠道上报: 登录后把本次安装的渠道报给服务器, 只报一次
 */
public class KSApiMsg {
    private static final String LOCAL_CHANNEL = "ks_channel";
    private static KSApiMsg s_instance = new KSApiMsg();
    private Context context;

    public static KSApiMsg Instance() {
        return s_instance;
    }

    public void init(Context cx) {
        context = cx;
    }

    /**
     * The save comes after the report, so a later call with the same channel returns early, while
     * a changed channel is reported again.
     */
    public void checkChannel() {
        if (CConstant.Channel.equals(MainActivity.getInstance().readLocalData(LOCAL_CHANNEL))) {
            return;
        }
        AppExt.fyhdStatEvent("channel_" + CConstant.Channel);
        MainActivity.getInstance().saveLocalData(LOCAL_CHANNEL, CConstant.Channel);
    }
}
