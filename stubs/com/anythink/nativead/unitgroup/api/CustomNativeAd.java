/* Stand-in for the TopOn ad SDK (not served): a native ad's content, made from its unit id; an
 * image ad with no media view of its own. */
package com.anythink.nativead.unitgroup.api;

import android.view.View;

public class CustomNativeAd {
    private final String unitId;

    public CustomNativeAd(String unitId) {
        this.unitId = unitId;
    }

    public View getAdMediaView(Object... args) {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public View getAdIconView() {
        return null;
    }

    public String getIconImageUrl() {
        return "icon:" + unitId;
    }

    public String getAdChoiceIconUrl() {
        return "choice:" + unitId;
    }

    public String getMainImageUrl() {
        return "main:" + unitId;
    }

    public String getTitle() {
        return "信息流广告 " + unitId;
    }

    public String getDescriptionText() {
        return "广告位 " + unitId + " 的替身广告";
    }

    public String getCallToActionText() {
        return "查看";
    }

    public String getAdFrom() {
        return "TopOn";
    }
}
