/* Stand-in for the TopOn ad SDK (not served): what a native ad request reports. */
package com.anythink.nativead.api;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();
}
