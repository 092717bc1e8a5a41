/*
 * Plays rewarded videos from one ATRewardVideoAd. preloadVideo creates and loads it with a
 * listener that ignores every event. showVideo swaps in a listener that records the reward and, on
 * close, answers the page with whether the reward was earned, reports the stat id plus 100 and
 * loads the next video. When no ad exists or none is ready, the page is answered false at once and
 * a load starts, so preloadVideo should run before the first show.
 */
package com.evredex.jzmnqwc.topOn;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.evredex.jzmnqwc.AppExt;
import com.evredex.jzmnqwc.MainActivity;

/**
 * Reward video: the page hears true only when the reward was earned.
 */
public class TopOnRewardVideo {

    private ATRewardVideoAd s_VideoAd;
    private boolean isRewarded = false;

    public void showVideo(final int _eventId, final int _cbId, String adCode, final int statIds) {
        // Reset on each show, so a reward from an earlier video cannot leak into this answer.
        isRewarded = false;
        // The stat id is reported on request, and the same id plus 100 on close; for example, 3
        // and then 103.
        AppExt.fyhdStatVideo(statIds);
        if (s_VideoAd != null) {
            s_VideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.d("topon app", "onRewardedVideoAdLoaded");
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    Log.d("topon app", "onRewardedVideoAdPlayStart");
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                    Log.d("topon app", "onRewardedVideoAdPlayEnd");
                }

                @Override
                public void onReward(ATAdInfo entity) {
                    isRewarded = true;
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {
                    Log.d("topon app", "onRewardedVideoAdClosed");
                    // isRewarded is read at close time, so a reward that arrived during playback
                    // answers true.
                    MainActivity.getInstance().callJsFunc(_eventId, _cbId, isRewarded, "");
                    AppExt.fyhdStatVideo(statIds + 100);
                    s_VideoAd.load();
                }
            });
            if (s_VideoAd.isAdReady()) {
                s_VideoAd.show(MainActivity.getInstance());
            } else {
                // Not ready: reload for the next attempt and answer with isRewarded, which is
                // false after the reset.
                s_VideoAd.load();
                MainActivity.getInstance().callJsFunc(_eventId, _cbId, isRewarded, "");
            }
        } else {
            // First call without a preload: create and load the ad for adCode and answer false
            // now.
            preloadVideo(adCode);
            MainActivity.getInstance().callJsFunc(_eventId, _cbId, isRewarded, "");
        }
    }

    public void preloadVideo(String adCode) {
        s_VideoAd = new ATRewardVideoAd(MainActivity.getInstance(), adCode);
        s_VideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {

            }

            @Override
            public void onReward(ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {

            }
        });
        s_VideoAd.load();
    }
}
