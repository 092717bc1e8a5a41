/*
 * Shows full-screen interstitial video ads and reports whether the video finished to JavaScript
 * via MainActivity.callJsFunc, using the caller's event and callback ids. preloadVideo creates the
 * ad with an empty listener and starts a load. showVideo swaps in a listener bound to the current
 * ids and shows the ad if ready; otherwise it reports false at once. After a shown ad closes, the
 * result is reported, a close stat is recorded and the next ad is loaded.
 */
package com.evredex.jzmnqwc.topOn;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.evredex.jzmnqwc.AppExt;
import com.evredex.jzmnqwc.MainActivity;

public class TopOnFullVideo {

    /**
     * Set by createVideo; each call replaces the previous instance and its listener.
     */
    private ATInterstitial s_VideoAd;
    /**
     * True only once the video has played to its end. It is reset on each showVideo and sent to
     * JavaScript on close.
     */
    private boolean isVedioSuccess = false;
    public void showVideo(final int _eventId,final int _cbId,String adCode,final int statIds){
        // Reset before the request stat so a result left from the last ad cannot leak into this
        // one.
        isVedioSuccess = false;
        AppExt.fyhdStatFullScreenVideo(statIds);
        if(s_VideoAd !=null){
            // A fresh listener per show makes the close callback report to this request's ids
            // rather than an earlier one.
            s_VideoAd.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    Log.d("topon app","onInterstitialAdLoaded");
                }
                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    Log.d("topon app","onError: "+adError);
                }
                @Override
                public void onInterstitialAdClicked(ATAdInfo entity) {
                    Log.d("topon app"," onInterstitialAdClicked");
                }
                @Override
                public void onInterstitialAdShow(ATAdInfo entity) {
                    Log.d("topon app"," onInterstitialAdShow");
                }
                @Override
                public void onInterstitialAdClose(ATAdInfo entity) {
                    Log.d("topon app"," onInterstitialAdClose");
                    // Close is where a shown ad reports its result. With statIds 5, the request
                    // records 5 and this close records 105.
                    MainActivity.getInstance().callJsFunc(_eventId, _cbId, isVedioSuccess,"");
                    AppExt.fyhdStatFullScreenVideo(statIds+100);
                    // The next ad is loaded right after close so a later showVideo can find it
                    // ready.
                    s_VideoAd.load();
                }
                @Override
                public void onInterstitialAdVideoStart(ATAdInfo entity) {

                }
                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                    isVedioSuccess = true;
                }
                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    isVedioSuccess = false;
                }
            });
            if(s_VideoAd.isAdReady()){
                s_VideoAd.show(MainActivity.getInstance());
            }else{
                // Not ready: a load is started and the caller gets false right away. The request
                // is not shown when that load completes.
                s_VideoAd.load();
                MainActivity.getInstance().callJsFunc(_eventId, _cbId, isVedioSuccess,"");
            }
        }else{
            // No ad object yet: it is created with this code but no load is started here, and
            // false is reported. The next showVideo then finds it not ready and starts the load.
            createVideo(adCode);
            MainActivity.getInstance().callJsFunc(_eventId, _cbId, isVedioSuccess,"");
        }
    }

    /**
     * Creates a new instance each call, replacing any loaded ad, then loads it.
     */
    public void preloadVideo(String adCode){
        createVideo(adCode);
        s_VideoAd.load();
    }

    private void createVideo(String adCode){
        // The empty listener stands until showVideo installs one bound to a request.
        s_VideoAd = new ATInterstitial(MainActivity.getInstance(), adCode);
        s_VideoAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {

            }
            @Override
            public void onInterstitialAdLoadFail(AdError adError) {

            }
            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {

            }
            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {

            }
            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {

            }
            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }
            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {

            }
            @Override
            public void onInterstitialAdVideoError(AdError adError) {

            }
        });
    }

}
