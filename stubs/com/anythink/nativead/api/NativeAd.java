/* Stand-in for the TopOn ad SDK (not served): one loaded native ad; it is drawn by the app's
 * renderer, reports an impression when its view is first shown and a click on its click views. */
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

public class NativeAd {
    private final Context context;
    private final CustomNativeAd ad;
    private ATNativeEventListener listener;
    private boolean impressed;

    NativeAd(Context context, CustomNativeAd ad) {
        this.context = context;
        this.ad = ad;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        View content = renderer.createView(context, 0);
        renderer.renderAdView(content, ad);
        view.removeAllViews();
        view.addView(content);
    }

    public void prepare(final ATNativeAdView view, List<View> clickViews) {
        view.ad = this;
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> listener.onAdClicked(view, new ATAdInfo(ad.getTitle())));
        }
    }

    void onShown(ATNativeAdView view) {
        if (!impressed && listener != null) {
            impressed = true;
            listener.onAdImpressed(view, new ATAdInfo(ad.getTitle()));
        }
    }
}
