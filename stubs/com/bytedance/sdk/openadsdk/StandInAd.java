/* Stand-in for the Pangle ad SDK (not served): what every stand-in ad shares; none is a download
 * ad, and their views are plain placeholders. No ad network is reached. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

abstract class StandInAd {
    final Handler handler = new Handler(Looper.getMainLooper());
    final String codeId;

    StandInAd(String codeId) {
        this.codeId = codeId;
    }

    public int getInteractionType() {
        return 2;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    View placeholder(Context context, String kind) {
        TextView view = new TextView(context);
        view.setText(kind + " " + codeId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.rgb(206, 147, 216));
        return view;
    }
}
