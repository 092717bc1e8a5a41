package com.evredex.jzmnqwc;

/**
 * 原生主动通知js的事件id
 */
public class EventDefine {
    // 绑定微信或QQ的结果
    public static final int BIND_SOCIAL = 10001;
    // apk下载进度
    public static final int DOWNLOAD_PROGRESS = 10002;
    // 切换前后台
    public static final int FOCUS_CHANGE = 10003;
}
