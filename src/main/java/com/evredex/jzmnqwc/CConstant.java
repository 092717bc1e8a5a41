/*
 * Holds the game page address, channel name and third-party app ids as mutable static fields that
 * stay null until initCfg assigns them. initCfg must run before any reader, such as the channel
 * check in KSApiMsg, which calls equals on Channel.
 */
package com.evredex.jzmnqwc;

/**
 * 游戏配置: 各平台的id和游戏地址
 */
public class CConstant {
    public static String url;
    public static String Channel;
    public static String wxAppid;
    public static String qqAppid;
    public static String UMId;
    public static String topOnAppId;
    public static String topOnAppKey;
    public static String ttAdAppid;
    public static String PUSH_APPID_HUAWEI;

    /**
     * Overwrites every field on each call, so calling it again only reassigns the same values.
     */
    public static void initCfg() {
        url = "https://game.example/jzmnqwc/index.html";
        Channel = "jzmnqwc_android";
        wxAppid = "wx0000000000000000";
        qqAppid = "1100000000";
        UMId = "000000000000000000000000";
        topOnAppId = "a000000000000";
        topOnAppKey = "00000000000000000000000000000000";
        ttAdAppid = "5000000";
        PUSH_APPID_HUAWEI = "100000000";
    }
}
