/* Stand-in for the TopOn ad SDK (not served): what a stand-in ad tells about itself. */
package com.anythink.core.api;

public class ATAdInfo {
    private final String unitId;

    public ATAdInfo(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{unitId=" + unitId + "}";
    }
}
