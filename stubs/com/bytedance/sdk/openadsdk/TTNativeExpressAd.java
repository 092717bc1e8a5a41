/* Stand-in for the Pangle ad SDK (not served): a template ad; render draws a placeholder, and an
 * interstitial shown reports shown and is dismissed when it has played. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd extends StandInAd {
    private final View view;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        super(slot.codeId);
        view = placeholder(context, "模板广告");
        width = slot.expressWidth;
        height = slot.expressHeight;
        view.setOnClickListener(v -> listener.onAdClicked(v, getInteractionType()));
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Rendering here always succeeds with the size the slot asked for and never calls
     * onRenderFail, which Pangle can do.
     */
    public void render() {
        handler.post(() -> listener.onRenderSuccess(view, width, height));
    }

    /**
     * Nothing is put on screen here, and shown and dismiss are reported back to back, while Pangle
     * displays the interstitial and reports dismiss only when it is closed.
     */
    public void showInteractionExpressAd(Activity activity) {
        handler.post(() -> {
            listener.onAdShow(view, getInteractionType());
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }
}
