/*
 * Stand-in for the TopOn ad SDK (not served): a splash ad loads at once, puts a placeholder into
 * its container, shows, counts down five seconds and dismisses. No ad network is reached.
 */
package com.anythink.splashad.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;

public class ATSplashAd {
    private static final int SECONDS = 5;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ATSplashAd(Context context, final ViewGroup container, String unitId,
                      ATMediationRequestInfo requestInfo, final ATSplashAdListener listener) {
        final ATAdInfo info = new ATAdInfo(unitId);
        final TextView view = new TextView(context);
        view.setText("开屏广告 " + unitId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.rgb(255, 224, 130));
        handler.post(() -> {
            listener.onAdLoaded();
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow(info);
        });
        for (int left = SECONDS - 1; left > 0; left--) {
            final long timeLeft = left * 1000L;
            handler.postDelayed(() -> listener.onAdTick(timeLeft), (SECONDS - left) * 1000L);
        }
        handler.postDelayed(() -> listener.onAdDismiss(info), SECONDS * 1000L);
    }

    public void onDestory() {
        handler.removeCallbacksAndMessages(null);
    }
}
