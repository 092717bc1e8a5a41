/*
 * Shows interstitial ads and reports to JavaScript via MainActivity.callJsFunc whether the ad was
 * shown. preloadVideo builds the ad with an empty listener and loads it. showVideo records a
 * request stat, installs a listener tied to this request's ids, and shows the ad if ready;
 * otherwise it starts a load and reports false immediately. On close it reports the result,
 * records statIds + 100 and loads the next ad.
 */
package com.evredex.jzmnqwc.topOn;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.evredex.jzmnqwc.AppExt;
import com.evredex.jzmnqwc.MainActivity;

public class TopOnInterstitialVideo {

    /**
     * Replaced by each createVideo call, along with its listener.
     */
    private ATInterstitial s_VideoAd;
    private boolean isVedioSuccess = false;

    public void showVideo(final int _eventId, final int _cbId, String adCode, final int statIds) {
        // Reset so a result from the last ad cannot carry into this request.
        isVedioSuccess = false;
        AppExt.fyhdStatInterstitialVideo(statIds);
        if (s_VideoAd != null) {
            s_VideoAd.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    Log.d("topon app", "onInterstitialAdLoaded");
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    Log.d("topon app", "onError: " + adError);
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo entity) {
                    Log.d("topon app", " onInterstitialAdClicked");
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo entity) {
                    // Success is set as soon as the ad is shown, so a non-video interstitial also
                    // reports true on close. The same statIds is recorded again here. With statIds
                    // 3 the records are 3 at request, 3 at show and 103 at close.
                    isVedioSuccess = true;
                    AppExt.fyhdStatInterstitialVideo(statIds);
                    Log.d("topon app", " onInterstitialAdShow");
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo entity) {
                    Log.d("topon app", " onInterstitialAdClose");
                    // Reports with the ids captured by this listener, so each request answers its
                    // own callback.
                    MainActivity.getInstance().callJsFunc(_eventId, _cbId, isVedioSuccess, "");
                    AppExt.fyhdStatInterstitialVideo(statIds + 100);
                    // Loads the next ad at once so a later showVideo can find it ready.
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
                    // A video error reports false right away. If the ad is later closed, the close
                    // callback reports again for the same ids.
                    isVedioSuccess = false;
                    MainActivity.getInstance().callJsFunc(_eventId, _cbId, isVedioSuccess, "");
                }
            });
            if (s_VideoAd.isAdReady()) {
                s_VideoAd.show(MainActivity.getInstance());
            } else {
                // Not ready: a load is started and false is reported now; the request is not
                // retried when the load completes.
                s_VideoAd.load();
                MainActivity.getInstance().callJsFunc(_eventId, _cbId, isVedioSuccess, "");
            }
        } else {
            // No ad object yet: it is created without a load and false is reported. The next
            // showVideo starts the load.
            createVideo(adCode);
            MainActivity.getInstance().callJsFunc(_eventId, _cbId, isVedioSuccess, "");
        }
    }

    /**
     * Creates a new instance each call, replacing any loaded ad, then loads it.
     */
    public void preloadVideo(String adCode) {
        createVideo(adCode);
        s_VideoAd.load();
    }

    private void createVideo(String adCode) {
        // The empty listener stays in place until showVideo installs one bound to a request.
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
