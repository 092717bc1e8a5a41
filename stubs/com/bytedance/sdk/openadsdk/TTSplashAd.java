/* Stand-in for the Pangle ad SDK (not served): a splash ad with a placeholder view; once listened
 * to, it reports shown and its time runs out after five seconds. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd extends StandInAd {
    private final View view;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, String codeId) {
        super(codeId);
        view = placeholder(context, "开屏广告");
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        // Reported shown even if never displayed, unlike Pangle.
        handler.post(() -> listener.onAdShow(view, getInteractionType()));
        handler.postDelayed(listener::onAdTimeOver, 5000);
    }
}
