/* Stand-in for the TopOn ad SDK (not served): a reward video shown plays to the end, grants the
 * reward and closes. */
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInVideoAd;

public class ATRewardVideoAd extends StandInVideoAd<ATRewardVideoListener> {
    public ATRewardVideoAd(Context context, String unitId) {
        super(unitId);
    }

    @Override
    protected void loaded(ATRewardVideoListener listener) {
        listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void played(ATRewardVideoListener listener, ATAdInfo info) {
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
        listener.onRewardedVideoAdClosed(info);
    }
}
