/*
 * Loads one native ad, renders it into an ATNativeAdView with NativeDemoRender and hands the view
 * to MainActivity at the height given to preLoadAd. isShow remembers whether the page wants the ad
 * visible, so a show request that arrives before loading finishes is honoured in the load
 * callback. isLoading stops showAd from starting a second request while one is pending.
 */
package com.evredex.jzmnqwc.topOn;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.evredex.jzmnqwc.AppExt;
import com.evredex.jzmnqwc.MainActivity;

/**
 * Native stream ad drawn by NativeDemoRender; shows and hides it like the banner.
 */
public class TopOnStream {

    private ATNative atNative;
    private ATNativeAdView adView;
    private NativeDemoRender render;
    private int height;
    private boolean isShow = false;
    private boolean isLoading = false;

    /**
     * Only the first call creates the loader; later calls just update the height used when an ad
     * loads.
     */
    public void preLoadAd(String code, int w, int h) {
        height = h;
        if (atNative == null) {
            render = new NativeDemoRender(MainActivity.getInstance());
            atNative = new ATNative(MainActivity.getInstance(), code, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    isLoading = false;
                    Log.i("StreamAd", "onNativeAdLoaded");
                    // Impressions are reported as stat 0 and clicks as stat 1.
                    NativeAd nativeAd = atNative.getNativeAd();
                    nativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                            AppExt.fyhdStatStreamAd(0);
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                            AppExt.fyhdStatStreamAd(1);
                        }
                    });
                    // The view is created once and reused, so later loads render into the same
                    // view.
                    if (adView == null) {
                        adView = new ATNativeAdView(MainActivity.getInstance());
                    }
                    nativeAd.renderAdView(adView, render);
                    nativeAd.prepare(adView, render.getClickView());
                    MainActivity.getInstance().addExpressView(adView, height);
                    // Shows the ad right away if showAd was called before loading finished.
                    if (isShow) {
                        showAd();
                    }
                }
            });
            loadAd();
        }
    }

    private void loadAd() {
        isLoading = true;
        atNative.makeAdRequest();
    }

    public void showAd() {
        isShow = true;
        if (adView != null) {
            MainActivity.getInstance().showExpressAdViewUiThread(adView);
        } else if (atNative != null && !isLoading) {
            loadAd();
        }
    }

    public void hideAd() {
        isShow = false;
        // Only hides the view; the view and the ad are kept for the next showAd.
        if (adView != null) {
            MainActivity.getInstance().hideExpressAdViewUiThread(adView);
        }
    }
}
