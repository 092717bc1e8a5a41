/* Stand-in for the TopOn ad SDK (not served): an interstitial shown reports shown, plays its video
 * to the end and closes. */
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInVideoAd;

public class ATInterstitial extends StandInVideoAd<ATInterstitialListener> {
    public ATInterstitial(Context context, String unitId) {
        super(unitId);
    }

    @Override
    protected void loaded(ATInterstitialListener listener) {
        listener.onInterstitialAdLoaded();
    }

    @Override
    protected void played(ATInterstitialListener listener, ATAdInfo info) {
        listener.onInterstitialAdShow(info);
        listener.onInterstitialAdVideoStart(info);
        listener.onInterstitialAdVideoEnd(info);
        listener.onInterstitialAdClose(info);
    }
}
