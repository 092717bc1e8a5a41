package com.evredex.jzmnqwc.topOn;

import com.evredex.jzmnqwc.MainActivity;

/**
 * Splash ad: MainActivity builds it into the splash container and listens to it.
 */
public class TopOnSplash {

    public void showAd(final String adCode) {
        final MainActivity main = MainActivity.getInstance();
        // Posted to the UI thread because showOpenAd builds views; callable from any thread.
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                main.showOpenAd(adCode);
            }
        });
    }
}
