/*
 * Runs the app against a test server and checks how ads reach the screen and what the server is
 * told. Each test starts a tourist game, calls AppExt's ad entry points with event and callback
 * ids, then waits on page calls, ad containers and /client/report requests. The server's ad slot
 * list is refilled after every test, so tests that remove slots do not affect later ones.
 */
package com.evredex.jzmnqwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evredex.jzmnqwc.minigame.sdk.TTAdHelper;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AdsTest extends AppTestBase {

    @After
    public void restoreSlots() {
        // Adds every slot number back, so a test that removed some leaves the full set for the
        // next test.
        server.adSlots.addAll(Arrays.asList(0, 1, 2, 3, 13, 14));
    }

    private FrameLayout container(int id) {
        return activity.findViewById(id);
    }

    /** The game page is ready: the game layer shows and the ads preload. */
    private void gameReady() {
        startGameAsTourist();
        appExt().onGameReady();
        // Ready means the game layer is visible and the 150 container holds the preloaded banner.
        waitFor(() -> container(R.id.game_container).getVisibility() == View.VISIBLE
                && container(R.id.express_container_150).getChildCount() == 1);
    }

    /** The server's ad reports of this kind, as "id" values, sorted: they arrive in any order. */
    private List<String> reports(String kind) {
        List<String> ids = new ArrayList<>();
        for (Map<String, String> report : requests("/client/report")) {
            if (kind.equals(report.get("event_name"))) {
                // Keeps only the digits after "id": in the params JSON; for example, {"id":103}
                // gives 103.
                ids.add(report.get("event_params").replaceAll(".*\"id\":(\\d+).*", "$1"));
            }
        }
        // Sorts in natural string order, so "103" comes before "3".
        ids.sort(null);
        return ids;
    }

    @Test
    public void gameReadyShowsTheGameAndPreloadsTheAds() {
        gameReady();
        waitFor(() -> container(R.id.express_container_500).getChildCount() == 1);
        // The preloaded banner stays invisible until bannerAd is called.
        assertEquals(View.INVISIBLE, container(R.id.express_container_150).getChildAt(0).getVisibility());
    }

    @Test
    public void rewardVideoTellsThePageItWasWatched() {
        gameReady();
        appExt().rewardVideo(5, 6, 3);
        // Waits for two video reports: stat id 3 on request and 103 when the video closes.
        waitFor(() -> !pageCalls(5).isEmpty() && reports("video").size() == 2);
        // The page gets code 1 together with the callback id 6 it passed in.
        assertEquals(1, pageCalls(5).get(0).optInt("code"));
        assertEquals(6, pageCalls(5).get(0).optInt("cbId"));
        assertEquals(Arrays.asList("103", "3"), reports("video"));
    }

    @Test
    public void fullScreenAndInterstitialVideosPlayThrough() {
        gameReady();
        appExt().showFullScreenVideo(7, 8, 4);
        appExt().showAppInterstitialVideo(9, 10, 2);
        waitFor(() -> !pageCalls(7).isEmpty() && !pageCalls(9).isEmpty() && reports("screen").size() == 3);
        assertEquals(1, pageCalls(7).get(0).optInt("code"));
        assertEquals(1, pageCalls(9).get(0).optInt("code"));
        assertEquals(Arrays.asList("104", "4"), reports("full"));
        // The interstitial is reported as 2 twice plus 102 on close, which is why the wait expects
        // three screen reports.
        assertEquals(Arrays.asList("102", "2", "2"), reports("screen"));
    }

    @Test
    public void emptySlotsFallBackToRewardVideoAndBanner() {
        // With the interstitial, stream and full-screen slots removed, both videos fall back to
        // the reward video and are reported as video, and the stream falls back to the banner.
        server.adSlots.removeAll(Arrays.asList(1, 2, 14));
        gameReady();
        appExt().showFullScreenVideo(7, 8, 4);
        waitFor(() -> !pageCalls(7).isEmpty());
        appExt().showAppInterstitialVideo(9, 10, 2);
        waitFor(() -> !pageCalls(9).isEmpty() && reports("video").size() == 4);
        // Request ids 2 and 4 plus their close ids 102 and 104, in sorted string order.
        assertEquals(Arrays.asList("102", "104", "2", "4"), reports("video"));
        assertTrue(reports("full").isEmpty() && reports("screen").isEmpty());

        appExt().streamAd(11, 12, 600, 500);
        waitFor(() -> container(R.id.express_container_150).getChildAt(0).getVisibility() == View.VISIBLE);
        // The stream request shows the banner in the 150 container and adds nothing to the 500
        // container.
        assertEquals(0, container(R.id.express_container_500).getChildCount());
    }

    @Test
    public void insertAdShowsThroughPangleAndIsPreloadedAfterwards() {
        gameReady();
        appExt().insertAd(11, 12, 600, 400);
        waitFor(() -> !pageCalls(11).isEmpty());
        assertEquals(1, pageCalls(11).get(0).optInt("code"));
        // After the show, a new interstitial is preloaded under the channel name with slot suffix
        // 1.
        waitFor(() -> TTAdHelper.s_mapInsertAd.get("jzmnqwc_android_1").isReady);
    }

    @Test
    public void bannerShowsAndCloses() {
        gameReady();
        appExt().bannerAd(13, 14, 600, 150);
        // Read once, because the same preloaded banner view is shown and then hidden.
        View banner = container(R.id.express_container_150).getChildAt(0);
        waitFor(() -> banner.getVisibility() == View.VISIBLE && reports("banner").contains("0"));
        appExt().closeBannerAd();
        waitFor(() -> banner.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void bannerAskedBeforeTheGameIsReadyShowsOncePreloaded() {
        startGameAsTourist();
        // Asked before onGameReady; the request is remembered and the banner shows once it has
        // been preloaded.
        appExt().bannerAd(13, 14, 600, 150);
        appExt().onGameReady();
        waitFor(() -> container(R.id.express_container_150).getChildCount() == 1
                && container(R.id.express_container_150).getChildAt(0).getVisibility() == View.VISIBLE);
    }

    @Test
    public void streamAdIsDrawnByTheNativeRenderer() {
        gameReady();
        appExt().streamAd(15, 16, 600, 500);
        waitFor(() -> container(R.id.express_container_500).getChildCount() == 1
                && container(R.id.express_container_500).getChildAt(0).getVisibility() == View.VISIBLE
                && reports("stream").contains("0"));
        TextView title = container(R.id.express_container_500).findViewById(R.id.native_ad_title);
        // The test server's ad title carries the unit id, here the channel with slot suffix 2.
        assertEquals("信息流广告 jzmnqwc_android_2", title.getText().toString());
    }

    @Test
    public void splashIsCachedFirstThenShownAndRemovedWhenDismissed() {
        startGameAsTourist();
        settle();
        // The first launch only caches the splash id, so nothing is shown.
        assertEquals(0, container(R.id.expressLayoutSplashAd).getChildCount());

        // the next launch shows the cached splash
        launch(true);
        // The container may not exist until the relaunched activity is up, hence the null check.
        waitFor(() -> container(R.id.expressLayoutSplashAd) != null && container(R.id.expressLayoutSplashAd).getChildCount() == 1);
        waitFor(() -> reports("open").contains("0"));
        // Dismissal removes the splash view again.
        waitFor(() -> container(R.id.expressLayoutSplashAd).getChildCount() == 0);
    }
}
