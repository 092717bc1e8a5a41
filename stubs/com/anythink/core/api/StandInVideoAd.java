/*
 * Stand-in for the TopOn ad SDK (not served): what its full-screen ads share here. A load succeeds
 * at once; a show of a loaded ad plays it through. No ad network is reached.
 */
package com.anythink.core.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class StandInVideoAd<L> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private L listener;
    private boolean ready;

    protected StandInVideoAd(String unitId) {
        this.unitId = unitId;
    }

    protected abstract void loaded(L listener);

    protected abstract void played(L listener, ATAdInfo info);

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            ready = true;
            loaded(listener);
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        final ATAdInfo info = new ATAdInfo(unitId);
        handler.post(() -> played(listener, info));
    }
}
