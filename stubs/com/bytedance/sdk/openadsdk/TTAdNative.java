/* Stand-in for the Pangle ad SDK (not served): every load succeeds at once with one stand-in ad.
 * No ad network is reached. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    /**
     * Every express load here posts exactly one ad and never calls onError, whatever the slot asks
     * for; in Pangle a request can fail or return several ads.
     */
    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        handler.post(() -> listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot))));
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        handler.post(() -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.codeId));
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(() -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.codeId));
            listener.onRewardVideoCached();
        });
    }

    /**
     * The timeout is ignored here, and neither onTimeout nor onError is ever called, while in
     * Pangle a splash load can time out or fail.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        handler.post(() -> listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId)));
    }
}
