/* Stand-in for the TopOn ad SDK (not served): the frame a native ad is drawn in. */
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    NativeAd ad;

    public ATNativeAdView(Context context) {
        super(context);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && ad != null) {
            ad.onShown(this);
        }
    }
}
