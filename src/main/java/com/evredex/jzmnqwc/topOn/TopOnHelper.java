/*
 * Eagerly created singleton. It initialises the TopOn SDK with the app id and key, creates one
 * handler per ad format, preloads those whose unit codes are configured, and forwards show and
 * close requests to them. preloadAd calls the handlers directly, so initTopOn or initAd must run
 * first. The show and close methods skip a handler that is still null instead.
 */
package com.evredex.jzmnqwc.topOn;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.evredex.jzmnqwc.AppExt;
import com.evredex.jzmnqwc.CConstant;
import com.evredex.jzmnqwc.minigame.sdk.AdCodes;

public class TopOnHelper {
    private static TopOnHelper s_instance = new TopOnHelper();
    private TopOnBanner bannerAd;
    private TopOnStream streamAd;
    private TopOnFullVideo fullVideo;
    private TopOnRewardVideo rewardVideo;
    private TopOnSplash splashAd;
    private TopOnInterstitialVideo interstitialVideo;

    public static TopOnHelper getInstance(){
        return s_instance;
    }

    public void initTopOn(Context context){
        ATSDK.init(context, CConstant.topOnAppId, CConstant.topOnAppKey);
        // Keeps the SDK's network debug logging off.
        ATSDK.setNetworkLogDebug(false);

        initAd();
    }

    /**
     * Replaces every handler, dropping any ads and banner state from earlier calls.
     */
    public void initAd(){
        bannerAd = new TopOnBanner();
        streamAd = new TopOnStream();
        fullVideo = new TopOnFullVideo();
        rewardVideo = new TopOnRewardVideo();
        splashAd = new TopOnSplash();
        interstitialVideo = new TopOnInterstitialVideo();
    }

    public void preloadAd() {
        // Unit codes come from fixed slots: 0 reward, 14 full screen, 3 banner, 2 stream, 1
        // interstitial. A null or empty code skips that format.
        String rewardCode = AdCodes.getInstance().getCode(0);
        String fullScreenCode = AdCodes.getInstance().getCode(14);
        String bannerCode = AdCodes.getInstance().getCode(3);
        String streamCode = AdCodes.getInstance().getCode(2);
        String interstitialCode = AdCodes.getInstance().getCode(1);
        if(!AppExt.isNullOrEmpty(rewardCode)){
            rewardVideo.preloadVideo(rewardCode);
        }
        if(!AppExt.isNullOrEmpty(fullScreenCode)){
            fullVideo.preloadVideo(fullScreenCode);
        }
        if(!AppExt.isNullOrEmpty(interstitialCode)){
            interstitialVideo.preloadVideo(interstitialCode);
        }
        if(!AppExt.isNullOrEmpty(bannerCode)){
            // The banner keeps these sizes and uses the 150 height when adding its view to the
            // activity.
            bannerAd.preLoadAd(bannerCode,600,150);
        }
        if(!AppExt.isNullOrEmpty(streamCode)){
            streamAd.preLoadAd(streamCode,600,500);
        }
    }

    //开屏广告
    public void showSplashAd(String adCode) {
        if (splashAd != null) {
            // The code is passed straight through; nothing is preloaded for splash here.
            splashAd.showAd(adCode);
        }
    }

    /**
     * Only showAd is called, so the ids, code and sizes here are ignored. The banner uses the code
     * and size given at preload.
     */
    public void showBanner(int id1 , int id2, String adCode, int width, int fixedW, int fixedH){
        if (bannerAd != null) {
            bannerAd.showAd();
        }
    }
    /**
     * As with the banner, only showAd is called and the arguments are ignored.
     */
    public void showStream(int id1 , int id2, String adCode, int height, int fixedW, int fixedH){
        if(streamAd !=null){
            streamAd.showAd();
        }
    }
    public void showInterstitialAd(int eventId,int cbId,String adCode,int statId){
        if(interstitialVideo !=null){
            interstitialVideo.showVideo(eventId, cbId, adCode, statId);
        }
    }

    public void showFullAd(int eventId,int cbId,String adCode,int statId){
        if(fullVideo !=null){
            fullVideo.showVideo(eventId, cbId, adCode, statId);
        }
    }

    public void showRewardAd(int eventId,int cbId,String adCode,int statId){
        if(rewardVideo !=null){
            rewardVideo.showVideo(eventId, cbId, adCode, statId);
        }
    }

    /**
     * Hides both the banner and the stream ad together.
     */
    public void closeBannerAd(){
        if (bannerAd != null) {
            bannerAd.hideAd();
        }
        if (streamAd != null) {
            streamAd.hideAd();
        }
    }
}
