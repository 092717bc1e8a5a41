/*
 * Wraps the TTAdSdk for the game's JS side, covering full-screen video, reward video, splash,
 * interstitial ("insert"), banner and stream ads. Each show method takes an event id and a
 * callback id and answers through MainActivity.callJsFunc with a success flag. A missing ad is
 * loaded on demand, and when a video closes the next one is preloaded into a static cache. All
 * state is static: the cached video ads, the cached splash ad, and two maps of per-code records
 * for interstitial and express (banner and stream) ads. init must run before getMgr, and each load
 * path returns without any JS callback while MainActivity's ttAdNative is null.
 */
package com.evredex.jzmnqwc.minigame.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.azhon.appupdate.utils.ScreenUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.evredex.jzmnqwc.AppExt;
import com.evredex.jzmnqwc.CConstant;
import com.evredex.jzmnqwc.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static-only helper: every method and field is static, and every ad path reaches the UI through
 * MainActivity.getInstance(), so that instance must exist before any call.
 */
public class TTAdHelper {
    /**
     * Set once by init and never reset; getMgr reads it to refuse access before the SDK is
     * started.
     */
    private static boolean s_init = false;
    /**
     * Passed as appName in buildConfig, so it only matters before the first init call.
     */
    private static String s_ttadName = "家长模拟器";

    /**
     * Returns the SDK manager only after init has run; before that it throws instead of handing
     * back a manager from an unstarted SDK.
     */
    public static TTAdManager getMgr() {
        if (s_init) return TTAdSdk.getAdManager();
        throw new RuntimeException("TTAdSdk is not init, please check.");
    }

    /**
     * Idempotent: only the first call builds the config and starts the SDK, and later calls do
     * nothing even if passed a different Context.
     */
    public static void init(Context context) {
        if (!s_init) {
            TTAdSdk.init(context, buildConfig(context));
            s_init = true;
        }
    }

    /**
     * Builds the one config used by init from CConstant.ttAdAppid and s_ttadName; the context
     * parameter is not read by the builder chain.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(CConstant.ttAdAppid)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(s_ttadName)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .directDownloadNetworkType(4, 3, 5) //允许直接下载的网络状态集合
                .build();
    }

    /**
     * Success flag shared by both full-screen paths. It is reset at the start of each show or load
     * and set only by onVideoComplete, so a skipped video reports false when the ad closes.
     */
    private static boolean isFullVideoSuccess = false;
    /**
     * Holds the ad delivered by preloadFullScreenVideo until the next showFullScreenVideo plays it
     * and clears it; null means the next show must load first.
     */
    private static TTFullScreenVideoAd s_fullScreenVideoAd;
    /**
     * Sends the start stat and resets the success flag. It then plays the cached ad if one exists,
     * or falls back to loadFullScreenVideo, which loads and plays in one go. The result reaches JS
     * only from onAdClose, with isFullVideoSuccess as the flag.
     */
    public static void showFullScreenVideo(final int eventId, final int cbId, String ttAdCode, final int statId) {
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }
        // The start stat is sent before knowing whether an ad is cached, so it is counted on both
        // the cached path and the load path.
        AppExt.fyhdStatFullScreenVideo(statId);
        isFullVideoSuccess = false;

        // No preloaded ad yet, for example on the first call or after a preload error, so load and
        // play now with the same ids.
        if (s_fullScreenVideoAd == null) {
            loadFullScreenVideo(eventId, cbId, ttAdCode, statId);
            return;
        }

        // Attaching the listener here, not at preload time, binds this call's eventId, cbId and
        // statId to the cached ad.
        s_fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.d("app", "fullScreenVideoAd show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d("app", "fullScreenVideoAd bar click");
            }

            @Override
            public void onAdClose() {
                Log.d("app", "fullScreenVideoAd close");
                // Reports the outcome to JS before preloading, so the game gets its answer even if
                // the preload fails.
                MainActivity.getInstance().callJsFunc(eventId, cbId, isFullVideoSuccess, "");
                // A new ad is preloaded on close. The played ad left s_fullScreenVideoAd when it
                // was shown, so a show before the preload returns loads one directly.
                preloadFullScreenVideo(ttAdCode);
                // As on the load-and-play path, the close stat is sent only on success.
                if (isFullVideoSuccess) {
                    // With statId 7 the close stat is sent as 107, so start and successful-close
                    // counts share one stat channel offset by 100.
                    AppExt.fyhdStatFullScreenVideo(statId + 100);
                }
            }
            @Override
            public void onVideoComplete() {
                Log.d("app", "fullScreenVideoAd complete");
                // Only full playback marks success; onSkippedVideo leaves the flag false.
                isFullVideoSuccess = true;
            }
            @Override
            public void onSkippedVideo() {
                Log.d("app", "fullScreenVideoAd skip");

            }
        });
        // The ad is handed to the activity to play, then the cache is cleared so a second show
        // cannot replay the same ad object.
        MainActivity.getInstance().playFullScreenVedioAD(s_fullScreenVideoAd);
        s_fullScreenVideoAd = null;
    }

    /**
     * Requests a full-screen ad in the background and stores it in s_fullScreenVideoAd when it
     * arrives; nothing is shown and JS is not called.
     */
    public static void preloadFullScreenVideo(String ttCodeId) {
        TTAdNative adnative = MainActivity.getInstance().ttAdNative;
        if (adnative == null) {
            return;
        }
        // Both the express and image sizes come from the activity's stage size at request time.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttCodeId) //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight()) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())//这个参数设置即可，不影响模板广告的size
                .setOrientation(1) //必填参数，期望视频的播放方向
                .build();

        adnative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                // A failed preload leaves the cache empty, so the next show takes the
                // load-and-play path.
                s_fullScreenVideoAd = null;
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.d("app", "fullScreenVideoAd video cached");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Replaces whatever was cached; the ad waits here until showFullScreenVideo plays
                // it.
                s_fullScreenVideoAd = ad;
                Log.d("app", "fullScreenVideoAd loaded");
            }
        });
    }

    /**
     * Load-and-play path used when nothing is cached. It loads one full-screen ad and plays it as
     * soon as it loads without caching it, and if loading fails it falls back to a reward video.
     */
    private static void loadFullScreenVideo(final int eventId, final int cbId, final String ttAdCode, final int statId) {
        TTAdNative adnative = MainActivity.getInstance().ttAdNative;
        if (adnative == null) {
            return;
        }
        // Reset again because this path can also be reached directly from showFullScreenVideo's
        // cache miss.
        isFullVideoSuccess = false;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttAdCode) //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight()) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())//这个参数设置即可，不影响模板广告的size
                .setOrientation(1) //必填参数，期望视频的播放方向
                .build();

        adnative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                // Clearing the cache here keeps the failure from leaving a stale ad for the next
                // show.
                s_fullScreenVideoAd = null;
                // Fallback ad code is the reward slot from AdCodes index 0; when it is null or
                // empty the method returns and JS receives no callback for this request.
                String adCode = AdCodes.getInstance().getCode(0);
                if (AppExt.isNullOrEmpty(adCode)) {
                    return;
                }
                // showRewardVideo sends its own reward start stat with the same statId, and it
                // answers the same eventId and cbId once its video closes.
                showRewardVideo(eventId, cbId, adCode, statId);
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.d("app", "rewardVideoAd video cached");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d("app", "fullScreenVideoAd loaded");

                // Same handlers as the cached path: JS is answered on close, the next ad is
                // preloaded, and the close stat is sent only when the video completed.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("app", "fullScreenVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("app", "fullScreenVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("app", "fullScreenVideoAd close");
                        MainActivity.getInstance().callJsFunc(eventId, cbId, isFullVideoSuccess, "");
                        preloadFullScreenVideo(ttAdCode);
                        if (isFullVideoSuccess) {
                            AppExt.fyhdStatFullScreenVideo(statId + 100);
                        }
                    }
                    @Override
                    public void onVideoComplete() {
                        Log.d("app", "fullScreenVideoAd complete");
                        isFullVideoSuccess = true;
                    }
                    @Override
                    public void onSkippedVideo() {
                        Log.d("app", "fullScreenVideoAd skip");

                    }

                });

                // Empty download listener: download-type ads run with no progress handling here.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                // Played straight from the load callback; the ad never enters s_fullScreenVideoAd.
                MainActivity.getInstance().playFullScreenVedioAD(ad);
            }
        });
    }


    /**
     * Reward counterpart of isFullVideoSuccess: reset at each show or load, and set by either full
     * playback or the reward verification callback.
     */
    private static boolean isRewardVedioSuccess = false;
    /**
     * Cached reward ad from preloadRewardVideo, consumed and cleared by showRewardVideo.
     */
    private static TTRewardVideoAd s_rewardVideoAd;
    /**
     * Same flow as showFullScreenVideo for reward ads. It plays the cached ad if present,
     * otherwise it loads and plays, and JS hears the result only when the ad closes.
     */
    public static void showRewardVideo(final int eventId, final int cbId, String ttAdCode, final int statId) {
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }
        //播放激励视频，step1，loadRewardAd
        AppExt.fyhdStatVideo(statId);
        // Cleared before choosing a path so a success from the previous video cannot leak into
        // this one.
        isRewardVedioSuccess = false;
        if (s_rewardVideoAd == null) {
            loadRewardVideo(eventId, cbId, ttAdCode, statId);
            return;
        }

        // The listener is attached at show time so the callback ids of this request, not of the
        // preload, are answered.
        s_rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.d("app", "rewardVideoAd show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d("app", "rewardVideoAd bar click");
            }

            @Override
            public void onAdClose() {
                Log.d("app", "rewardVideoAd close");
                // The flag is true if either onVideoComplete or onRewardVerify ran before close.
                MainActivity.getInstance().callJsFunc(eventId, cbId, isRewardVedioSuccess, "");
                // Preload the next reward ad. The ad just played left s_rewardVideoAd when it was
                // shown.
                preloadRewardVideo(ttAdCode);
                if (isRewardVedioSuccess) {
                    // Close stat only on success, using statId plus 100, the same scheme as the
                    // full-screen path.
                    AppExt.fyhdStatVideo(statId + 100);
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d("app", "rewardVideoAd complete");
                // Full playback counts as success even when no reward verification arrives.
                isRewardVedioSuccess = true;
            }

            @Override
            public void onVideoError() {
                Log.d("app", "rewardVideoAd error");

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                Log.d("app", "rewardVideoAd onRewardVerify " + rewardVerify);
                // Sets success whichever value rewardVerify carries, so the callback's arrival
                // alone marks the reward as earned.
                isRewardVedioSuccess = true;
            }

            @Override
            public void onSkippedVideo() {
                Log.d("app", "rewardVideoAd skip");

            }
        });
        // Play first, then drop the reference, so each cached reward ad is played at most once.
        MainActivity.getInstance().playVedioAD(s_rewardVideoAd);
        s_rewardVideoAd = null;
    }

    /**
     * Background load for the reward slot that fills s_rewardVideoAd. The user id comes from
     * WXHelper.s_openId as it stands when the request is built.
     */
    public static void preloadRewardVideo(String ttCodeId) {
        TTAdNative adnative = MainActivity.getInstance().ttAdNative;
        if (adnative == null) {
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttCodeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(2) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight()) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())//这个参数设置即可，不影响模板广告的size
                .setUserID(WXHelper.s_openId)//用户id,必传参数
                .setOrientation(1) //必填参数，期望视频的播放方向
                .build();

        adnative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                // On failure the cache stays empty and the next show loads directly.
                s_rewardVideoAd = null;
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，调用show时可以播放
            @Override
            public void onRewardVideoCached() {
                Log.d("app", "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                s_rewardVideoAd = ad;
                Log.d("app", "rewardVideoAd loaded");
            }
        });
    }

    /**
     * Load-and-play path for reward ads. Unlike the full-screen path it has no fallback: a load
     * error answers JS with false immediately.
     */
    private static void loadRewardVideo(final int eventId, final int cbId, final String ttAdCode, final int statId) {
        TTAdNative adnative = MainActivity.getInstance().ttAdNative;
        if (adnative == null) {
            return;
        }

        // Reset here too, since the path is entered from showRewardVideo's cache miss.
        isRewardVedioSuccess = false;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttAdCode) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(2) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight()) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())//这个参数设置即可，不影响模板广告的size
                .setUserID(WXHelper.s_openId)//用户id,必传参数
                .setOrientation(1) //必填参数，期望视频的播放方向
                .build();

        adnative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                // Only failure path that answers JS before any ad is shown; the game sees false
                // and can continue.
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
                s_rewardVideoAd = null;
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，调用show时可以播放
            @Override
            public void onRewardVideoCached() {
                Log.d("app", "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d("app", "rewardVideoAd loaded");

                // Same handlers as the cached path, bound to this request's ids.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("app", "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("app", "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("app", "rewardVideoAd close");
                        MainActivity.getInstance().callJsFunc(eventId, cbId, isRewardVedioSuccess, "");
                        // Preloads after closing, so the next showRewardVideo can usually play
                        // from the cache.
                        preloadRewardVideo(ttAdCode);
                        if (isRewardVedioSuccess) {
                            AppExt.fyhdStatVideo(statId + 100);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("app", "rewardVideoAd complete");
                        isRewardVedioSuccess = true;
                    }

                    @Override
                    public void onVideoError() {
                        Log.d("app", "rewardVideoAd error");

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d("app", "rewardVideoAd onRewardVerify " + rewardVerify);
                        isRewardVedioSuccess = true;
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("app", "rewardVideoAd skip");

                    }

                });

                // Download progress for download-type reward ads is ignored.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                // Played as soon as it loads, bypassing s_rewardVideoAd.
                MainActivity.getInstance().playVedioAD(ad);
            }
        });
    }

    /**
     * Passed as the load timeout of loadSplashAd; when it runs out the SDK calls onTimeout.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Splash ad kept after a successful load. A later loadSplashAd reuses its view instead of
     * requesting again, until a click, timeout or time-over clears it.
     */
    private static TTSplashAd m_TTSplashAd = null;
    /**
     * Shows a splash ad. A cached ad has its view re-added at once; otherwise one is requested
     * sized to the full screen, and its view is added when it arrives.
     */
    public static void loadSplashAd(String splashId) {
        if(m_TTSplashAd != null) {
            // The old splash view is removed before adding, so repeated calls do not stack views.
            MainActivity.getInstance().removeSplashAdView();
            //获取SplashView
            View view = m_TTSplashAd.getSplashView();
            MainActivity.getInstance().addSplashAdView(view);
            return ;
        }


        // Screen pixel size from ScreenUtil, truncated to int for the image size below.
        float width = ScreenUtil.getWith(MainActivity.getInstance());
        float height = ScreenUtil.getHeight(MainActivity.getInstance());
        //创建开屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(splashId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize((int)width, (int)height)
                .build();
        // Checked after building the slot, so a null ttAdNative returns without loading and leaves
        // the screen unchanged.
        TTAdNative adnative = MainActivity.getInstance().ttAdNative;
        if (adnative == null) {
            return;
        }
        //加载开屏广告
        adnative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error removes the splash view but leaves m_TTSplashAd as it was.
                MainActivity.getInstance().removeSplashAdView();
            }

            @Override
            public void onTimeout() {
                MainActivity.getInstance().removeSplashAdView();
                Log.d("screen-info", "广告加载超时");
                // Cleared on timeout so the next call requests a fresh ad.
                m_TTSplashAd = null;
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("screen-info", "开屏广告请求成功");
                // A null ad returns before caching, so m_TTSplashAd keeps its earlier value.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // Without a view nothing is added, but the ad is still cached and its listeners
                // attached below.
                if (view != null) {
                    MainActivity.getInstance().removeSplashAdView();
                    MainActivity.getInstance().addSplashAdView(view);
                    Log.d("SplashActivity add", "+++++++++++++++++++++++++++++++++++++++++");
                }
                // Cached after the view is attached, so the next loadSplashAd call takes the
                // early-return path.
                m_TTSplashAd = ad;


                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Stat argument 1 marks a click and 0 a show; a click also drops the cache
                        // so the same ad is not shown again.
                        AppExt.fyhdStatSplashAd(1);
                        Log.d("screen-info", "onAdClicked");
                        m_TTSplashAd = null;
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        AppExt.fyhdStatSplashAd(0);
                        Log.d("screen-info", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        // Skip removes the view but keeps m_TTSplashAd, so the next loadSplashAd
                        // re-adds the same ad's view.
                        MainActivity.getInstance().removeSplashAdView();
                        Log.d("screen-info", "onAdSkip");
                    }

                    @Override
                    public void onAdTimeOver() {
                        MainActivity.getInstance().removeSplashAdView();
                        Log.d("screen-info", "onAdTimeOver");
                        // Time-over clears the cache like a click does.
                        m_TTSplashAd = null;
                    }
                });
                // 下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Flag flips on the first active-download event and has no other effect.
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {

                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Interstitial records keyed by the current interstitial slot code from AdCodes index 1, not
     * by the code passed in.
     */
    public static Map<String, InsertAd> s_mapInsertAd = new HashMap<String, InsertAd>();
    /**
     * One interstitial slot: ad holds a preloaded ad and isReady says it can be shown without
     * loading. Width, height and adCode come from the call that created the record.
     */
    public static class InsertAd {
        public TTNativeExpressAd ad = null;
        public View view = null;
        public String adCode = null;
        public int width = 0;
        public int height = 0;
        public int statId = -1;
        public boolean isReady = false;
    }
    /**
     * Returns the record for AdCodes code 1 and creates it on first use. The key, width and height
     * are stored only at creation: after getInsertAd("a", 300, 200), a call getInsertAd("b", 400,
     * 300) returns the record still holding "a", 300 and 200.
     */
    private static InsertAd getInsertAd(String key, int width, int height) {
        // 插屏广告统一按当前插屏广告位缓存
        String code = AdCodes.getInstance().getCode(1);
        // A key mapped to null is treated like a missing key, so the method never returns null.
        if (!s_mapInsertAd.containsKey(code) || s_mapInsertAd.get(code) == null) {
            InsertAd insertAd = new InsertAd();
            insertAd.width = width;
            insertAd.height = height;
            insertAd.adCode = key;
            s_mapInsertAd.put(code, insertAd);
        }
        return s_mapInsertAd.get(code);
    }
    /**
     * Shows an interstitial ad. A ready preloaded ad is shown and JS is told true right away;
     * otherwise one is loaded and shown, and JS hears from the interaction callbacks.
     */
    public static void showInsertAd(final int eventId, final int cbId, final String ttAdCode, final int width, final int height) {
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }

        InsertAd insertAd = getInsertAd(ttAdCode, width, height);
        // Any missing piece, whether no ad or an ad not marked ready, sends the request down the
        // load path.
        if (insertAd == null || insertAd.ad == null || !insertAd.isReady) {
            loadInsertAd(eventId, cbId, ttAdCode, width, height);
        }
        else {
            TTNativeExpressAd ad = insertAd.ad;
            // Binding at show time ties the click, show and render callbacks to this call's
            // eventId and cbId.
            bindInsertCallback(ad, ttAdCode, eventId, cbId, width, height);
            // Marked not ready before showing, so a second call before the dismiss-triggered
            // preload takes the load path instead of reusing this ad.
            insertAd.isReady = false;
            MainActivity.getInstance().showExpressAd(ad);
            // JS is answered true here and again by onAdShow in bindInsertCallback, so the same
            // cbId can be called more than once.
            MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
        }
    }

    /**
     * Convenience overload that preloads the current interstitial slot code.
     */
    public static void preloadInsertAd(int width, int height) {
        preloadInsertAd(AdCodes.getInstance().getCode(1), width,height);
    }

    /**
     * Loads one interstitial ad in the background and stores it in the shared record as ready;
     * nothing is shown.
     */
    public static void preloadInsertAd(final String ttAdCode, final int width, final int height) {
        final TTAdNative adnative = MainActivity.getInstance().ttAdNative;
        if (adnative == null) {
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttAdCode) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(MainActivity.getInstance().getStageWidth(), 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())//这个参数设置即可，不影响模板广告的size
                .build();

        adnative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                // The record is reset on error so showInsertAd loads instead of showing.
                InsertAd insertAd = getInsertAd(ttAdCode, width, height);
                insertAd.isReady = false;
                insertAd.ad = null;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the record unchanged.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, matching the count of 1 requested.
                TTNativeExpressAd ad = ads.get(0);

                InsertAd insertAd = getInsertAd(ttAdCode, width, height);
                if (insertAd != null) {
                    insertAd.isReady = true;
                    insertAd.ad = ad;
                }
            }
        });
    }

    /**
     * Attaches the interaction listener for one interstitial ad. Display happens only when
     * rendering succeeds, and dismissal triggers a preload for the current slot code using the
     * sizes given here.
     */
    private static void bindInsertCallback(final TTNativeExpressAd ad, final String ttAdCode, final int eventId, final int cbId, final int width, final int height) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Clicks answer the same cbId with true again.
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
            }

            @Override
            public void onAdShow(View view, int type) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Render failure answers JS with false, the only negative result once an ad was
                // loaded.
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The ad is shown over the activity only after the SDK reports that rendering
                // succeeded.
                ad.showInteractionExpressAd(MainActivity.getInstance());
            }

            @Override
            public void onAdDismiss() {
                // Uses AdCodes code 1 at dismiss time, so the preload follows any slot change made
                // since the ad was shown.
                preloadInsertAd(AdCodes.getInstance().getCode(1), width, height);
            }
        });

        // 下载类广告
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }
    }

    /**
     * Load-and-show path for interstitials. On success the ad is bound and shown without being
     * stored in s_mapInsertAd; on error JS gets false and the record is reset.
     */
    private static void loadInsertAd(final int eventId, final int cbId, final String ttAdCode, final int width, final int height) {
        TTAdNative adnative = MainActivity.getInstance().ttAdNative;
        if (adnative == null) {
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttAdCode) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(MainActivity.getInstance().getStageWidth(), 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())//这个参数设置即可，不影响模板广告的size
                .build();

        adnative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);
                // JS is answered before the record is touched, so the game gets its false even
                // though the record is reset after.
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");

                InsertAd insertAd = getInsertAd(ttAdCode, width, height);
                insertAd.isReady = false;
                insertAd.ad = null;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                // Binding before showExpressAd ensures the render-success callback that displays
                // the ad is in place first.
                bindInsertCallback(ad, ttAdCode, eventId, cbId, width, height);
                MainActivity.getInstance().showExpressAd(ad);
            }
        });
    }

    /**
     * Empties only s_mapInsertAd; s_mapExpressAd and its views are left as they are.
     */
    public static void clearExpressAd() {
        s_mapInsertAd.clear();
    }

    /**
     * Closes the express view, marks every banner or stream record hidden, then refreshes each one
     * that is not mid-request.
     */
    public static void closeExpressAd() {
        MainActivity.getInstance().closeExpressView();
        for (Map.Entry<String, ExpressAd> item: s_mapExpressAd.entrySet()) {
            ExpressAd ad = item.getValue();
            if (ad == null) {
                continue;
            }
            // Hidden first, so a render that finishes later adds its view without showing it.
            ad.isShow = false;
            // Records with a request in flight are left alone; their render callback will handle
            // them.
            if (ad.isLoading){
                continue;
            }
            // A loaded but not yet rendered ad is passed to showExpressAd again instead of loading
            // another.
            if (ad.loadingAd != null) {
                MainActivity.getInstance().showExpressAd(ad.loadingAd);
                continue;
            }
            // Picks the reload by size: a 600 by 500 record reloads the stream slot (AdCodes code
            // 2), and any other size reloads the banner slot (code 3).
            if (ad.width == 600 && ad.height == 500) {
                loadStreamAd(ad.width, ad.height);
            }
            else {
                loadBannerAd(ad.width, ad.height);
            }
        }
    }
    /**
     * State of one banner or stream slot. isLoading is true while a request is out, loadingAd
     * holds a loaded ad until its render succeeds, view holds the rendered view, and isShow says
     * whether that view should be visible.
     */
    public static class ExpressAd {
        public String key = null;
        public String adCode = null;
        public TTNativeExpressAd loadingAd = null;
        public View view = null;
        public int width = 0;
        public int height = 0;
        public int statId = -1;
        public boolean isShow = false;
        public boolean isLoading = false;
    }
    /**
     * Banner and stream records keyed by ad code; a code gets one record however many sizes are
     * requested.
     */
    public static Map<String, ExpressAd> s_mapExpressAd = new HashMap<String, ExpressAd>();
    /**
     * Returns the record for key and creates it on first use. The size is fixed by the first call:
     * after getExpressAd("k", 600, 150), a call getExpressAd("k", 600, 500) returns the 600 by 150
     * record.
     */
    private static ExpressAd getExpressAd(String key, int width, int height) {
        if (!s_mapExpressAd.containsKey(key) || s_mapExpressAd.get(key) == null) {
            ExpressAd expressAd = new ExpressAd();
            expressAd.key = key;
            expressAd.adCode = key;
            expressAd.width = width;
            expressAd.height = height;
            s_mapExpressAd.put(key, expressAd);
        }
        return s_mapExpressAd.get(key);
    }

    /**
     * Convenience overload that loads the banner slot code from AdCodes index 3.
     */
    public static void loadBannerAd(int width, int height) {
        loadBannerAd(AdCodes.getInstance().getCode(3), width, height);
    }

    /**
     * Requests one banner ad sized width by height. When it renders, its view replaces the slot's
     * previous view, shown at once only if the slot is marked to show.
     */
    public static void loadBannerAd(final String ttAdCode, final int width, final int height) {
        TTAdNative adnative = MainActivity.getInstance().ttAdNative;
        if (adnative == null) {
            return;
        }
        ExpressAd banner = getExpressAd(ttAdCode, width, height);
        // Set before the request so showBannerAd and closeExpressAd do not start a second load
        // meanwhile.
        banner.isLoading = true;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttAdCode) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())//这个参数设置即可，不影响模板广告的size
                .build();

        adnative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);

                // Error frees the slot for a new load by clearing both the in-flight flag and any
                // pending ad.
                ExpressAd ad = getExpressAd(ttAdCode, width, height);
                ad.isLoading = false;
                ad.loadingAd = null;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);

                ExpressAd expressAD = getExpressAd(ttAdCode, width, height);
                // The ad is kept as loadingAd until onRenderSuccess stores its view and clears it.
                expressAD.isLoading = false;
                expressAD.loadingAd = ad;

                expressAD.loadingAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // A click closes all express ads, counts the click, resets statId and
                        // loads a fresh banner for this slot.
                        closeExpressAd();

                        ExpressAd banner = getExpressAd(ttAdCode, width, height);
                        AppExt.fyhdStatBannerAd(1);
                        banner.statId = -1;

                        loadBannerAd(ttAdCode, width, height);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        AppExt.fyhdStatBannerAd(0);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // Render failure clears the pending ad so the next show or close triggers
                        // a fresh load.
                        ExpressAd banner = getExpressAd(ttAdCode, width, height);
                        banner.isLoading = false;
                        banner.loadingAd = null;
                    }

                    @Override
                    public void onRenderSuccess(final View view, float renderWidth, float renderHeight) {

                        // View changes are posted to the UI thread because the render callback may
                        // arrive on another thread.
                        MainActivity.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ExpressAd banner = getExpressAd(ttAdCode, width, height);
                                // The previous view is removed first, so the activity holds only
                                // one view per slot.
                                if (banner.view != null) {
                                    MainActivity.getInstance().removeExpressView(banner.view, height);
                                }
                                banner.view = view;
                                MainActivity.getInstance().addExpressView(banner.view, height);
                                // Added in every case but made visible only if a show was
                                // requested, for example by showBannerAd before the load finished.
                                if (banner.isShow) {
                                    MainActivity.getInstance().showExpressAdView(banner.view);
                                }
                                // Cleared after the view is stored, so later shows use the view
                                // and not the ad object.
                                banner.loadingAd = null;
                            }
                        });
                    }
                });

                // 下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        });
    }


    /**
     * Shows the banner for ttAdCode. JS gets true only when a rendered view already exists;
     * otherwise it gets false while a render or load is started, and the game must call again
     * later.
     */
    public static void showBannerAd(final int eventId, final int cbId, final String ttAdCode, final int width, final int height, final int statId) {
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }

        ExpressAd banner = getExpressAd(ttAdCode, width, height);
        // Never taken in practice, since getExpressAd creates a missing record.
        if (banner == null) {
            return;
        }

        // Stored even when the show fails, and reset to -1 after a click.
        banner.statId = statId;
        banner.isShow = true;
        if (banner.view == null) {
            // With a request in flight nothing new is started, but JS still gets false below.
            if (!banner.isLoading) {
                if (banner.loadingAd != null) {
                    // A loaded but unrendered ad is rendered; onRenderSuccess will then show it
                    // because isShow is set.
                    MainActivity.getInstance().showExpressAd(banner.loadingAd);
                }
                else {
                    loadBannerAd(ttAdCode, width, height);
                }
            }
            MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
        }
        else {
            // The existing view is shown via the UI-thread helper, since this method may run off
            // the UI thread.
            MainActivity.getInstance().showExpressAdViewUiThread(banner.view);
            MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
        }
    }

    /**
     * Convenience overload that loads the stream slot code from AdCodes index 2.
     */
    public static void loadStreamAd(int width, int height) {
        loadStreamAd(AdCodes.getInstance().getCode(2), width, height);
    }

    /**
     * Stream counterpart of loadBannerAd. It uses loadNativeExpressAd and stream stats, and
     * follows the same record states and render-then-attach flow.
     */
    public static void loadStreamAd(final String ttAdCode, final int width, final int height){
        TTAdNative adnative = MainActivity.getInstance().ttAdNative;
        if (adnative == null) {
            return;
        }

        ExpressAd stream = getExpressAd(ttAdCode, width, height);
        // Marked loading before the request so concurrent shows do not request again.
        stream.isLoading = true;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttAdCode) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())//这个参数设置即可，不影响模板广告的size
                .build();

        adnative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("app", "onError: " + message);

                // Error clears the in-flight flag and the pending ad, allowing a later retry.
                ExpressAd ad = getExpressAd(ttAdCode, width, height);
                ad.isLoading = false;
                ad.loadingAd = null;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);

                ExpressAd expressAD = getExpressAd(ttAdCode, width, height);
                expressAD.isLoading = false;
                // Held until render success swaps in the new view.
                expressAD.loadingAd = ad;

                expressAD.loadingAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // A click closes all express ads, counts the stream click, resets statId
                        // and requests a fresh stream ad.
                        closeExpressAd();
                        ExpressAd stream = getExpressAd(ttAdCode, width, height);

                        AppExt.fyhdStatStreamAd(1);
                        stream.statId = -1;

                        loadStreamAd(ttAdCode, width, height);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        AppExt.fyhdStatStreamAd(0);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // Render failure returns the slot to idle so the next show loads again.
                        ExpressAd stream = getExpressAd(ttAdCode, width, height);
                        stream.isLoading = false;
                        stream.loadingAd = null;
                    }

                    @Override
                    public void onRenderSuccess(final View view, float renderWidth, float renderHeight) {

                        // Runs on the UI thread: it swaps the old view for the new one and shows
                        // it only if the slot is marked to show.
                        MainActivity.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ExpressAd stream = getExpressAd(ttAdCode, width, height);
                                if (stream.view != null) {
                                    MainActivity.getInstance().removeExpressView(stream.view, height);
                                }
                                stream.view = view;
                                MainActivity.getInstance().addExpressView(stream.view, height);
                                if (stream.isShow) {
                                    MainActivity.getInstance().showExpressAdView(stream.view);
                                }
                                stream.loadingAd = null;
                            }
                        });
                    }
                });

                // 下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Stream counterpart of showBannerAd: true only when a rendered view exists, otherwise false
     * while a render or load is started.
     */
    public static void showStreamAd(final int eventId, final int cbId, final String ttAdCode, final int width, final int height, final int statId) {
        if (MainActivity.getInstance().ttAdNative == null) {
            return;
        }

        ExpressAd stream = getExpressAd(ttAdCode, width, height);
        if (stream == null) {
            return;
        }

        stream.statId = statId;
        stream.isShow = true;
        // With no view yet, the request renders a pending ad or starts a load, unless a load is
        // already in flight.
        if (stream.view == null) {
            if (!stream.isLoading) {
                if (stream.loadingAd != null){
                    MainActivity.getInstance().showExpressAd(stream.loadingAd);
                }
                else {
                    loadStreamAd(ttAdCode, width, height);
                }
            }
            MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
        }
        else {
            // Shows the existing view through the UI-thread helper, then answers JS with true.
            MainActivity.getInstance().showExpressAdViewUiThread(stream.view);
            MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
        }
    }
}
