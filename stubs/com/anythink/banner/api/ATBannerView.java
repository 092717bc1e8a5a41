/*
 * Stand-in for the TopOn ad SDK (not served): a banner loads a placeholder at once and reports
 * shown the first time it becomes visible after a load; a tap on it is a click.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;

public class ATBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String unitId;
    private ATBannerListener listener;
    private boolean loaded;
    private boolean shown;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            removeAllViews();
            TextView ad = new TextView(getContext());
            ad.setText("横幅广告 " + unitId);
            ad.setGravity(Gravity.CENTER);
            ad.setMinHeight(150);
            ad.setTextColor(Color.BLACK);
            ad.setBackgroundColor(Color.rgb(144, 202, 249));
            ad.setOnClickListener(v -> listener.onBannerClicked(new ATAdInfo(unitId)));
            addView(ad);
            loaded = true;
            shown = false;
            listener.onBannerLoaded();
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && loaded && !shown) {
            shown = true;
            handler.post(() -> listener.onBannerShow(new ATAdInfo(unitId)));
        }
    }
}
