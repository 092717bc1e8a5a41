/*
 * Manages a single banner view. preLoadAd stores the unit code and size, builds the view on the
 * first call and starts a load. showAd and hideAd record whether the banner is wanted and ask
 * MainActivity to show or hide it on the UI thread. Example: preload sets isLoading. A showAd
 * during the load sets isShow but not isShowEd. onBannerLoaded then calls showAd, which sets
 * isShowEd. The next hideAd sees a shown banner and reloads it.
 */
package com.evredex.jzmnqwc.topOn;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.evredex.jzmnqwc.AppExt;
import com.evredex.jzmnqwc.MainActivity;

public class TopOnBanner {

    private ATBannerView s_banerAdView;
    private String adCode;
    private int width;
    private int height;
    /**
     * True between showAd and hideAd; it lets onBannerLoaded display a banner that was requested
     * before loading finished.
     */
    private boolean isShow = false;
    /**
     * Set only when showAd runs with no load pending, and reset when a new ad loads.
     */
    private boolean isShowEd = false;//当前bannerView是否已展示
    private boolean isLoading = false;//是否正在加载

    public void preLoadAd(String code,int w,int h){
        adCode = code;
        width = w;
        height = h;
        initAd();
    }

    private void initAd(){
        // Built once. Later calls do nothing, even a repeated preLoadAd with a different code,
        // though adCode itself is overwritten.
        if(s_banerAdView == null){
            s_banerAdView = new ATBannerView(MainActivity.getInstance());
            s_banerAdView.setUnitId(adCode);
            // The layout width is the full screen width in pixels, and the height wraps content.
            int w = MainActivity.getInstance().getResources().getDisplayMetrics().widthPixels;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);

            s_banerAdView.setLayoutParams(layoutParams);

            s_banerAdView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    // A freshly loaded ad has not been shown. The view is added to the activity
                    // with the stored height and displayed at once if showAd was called meanwhile.
                    isLoading = false;
                    isShowEd = false;
                    Log.i("BannerAdActivity","onBannerLoaded");
                    MainActivity.getInstance().addExpressView(s_banerAdView, height);
                    if (isShow) {
                        showAd();
                    }
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    // Only the loading flag is cleared; nothing retries from here.
                    isLoading = false;
                    Log.i("BannerAdActivity","onBannerFailed："+adError.printStackTrace());
                }

                @Override
                public void onBannerClicked(ATAdInfo entity) {
                    // A click hides the banner and records stat 1. The hide also reloads the
                    // banner if it had been shown.
                    hideAd();
                    AppExt.fyhdStatBannerAd(1);
                    Log.i("BannerAdActivity","onBannerClicked:"+entity.toString());
                }

                @Override
                public void onBannerShow(ATAdInfo entity) {
                    // Each display records stat 0.
                    AppExt.fyhdStatBannerAd(0);
                    Log.i("BannerAdActivity","onBannerShow:"+entity.toString());
                }

                @Override
                public void onBannerClose(ATAdInfo entity) {
                    Log.i("BannerAdActivity","onBannerClose:"+entity.toString());
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo entity) {
                    Log.i("BannerAdActivity","onBannerAutoRefreshed:"+entity.toString());
                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    Log.i("BannerAdActivity","onBannerAutoRefreshFail");
                }
            });
            loadAd();
        }
    }

    private void loadAd(){
        // Set before the request so showAd and hideAd do not count a banner mid-load as shown.
        isLoading = true;
        s_banerAdView.loadAd();
    }

    /**
     * If the view exists it is shown right away. If not but a code was stored, it is rebuilt and
     * loaded, and onBannerLoaded shows it because isShow is now true.
     */
    public void showAd(){
        isShow = true;
        if(s_banerAdView != null){
            // A banner still loading is not yet marked shown; onBannerLoaded calls showAd again
            // when ready.
            if(!isLoading ){
                isShowEd = true;
            }
            MainActivity.getInstance().showExpressAdViewUiThread(s_banerAdView);
        }else if(adCode != null){
            //重新preload; 还没有preload过时, preload完成后onBannerLoaded再展示
            initAd();
        }
    }

    /**
     * Only a banner that finished loading and was shown gets reloaded, so each display gets a
     * fresh ad. The view is hidden either way.
     */
    public void hideAd(){
        isShow = false;
        if(s_banerAdView != null){
            if(!isLoading && isShowEd){
                //显示后需要重新preload
                loadAd();
            }
            MainActivity.getInstance().hideExpressAdViewUiThread(s_banerAdView);
        }
    }
}
