/* Stand-in for the TopOn ad SDK (not served): an ad error; the stand-in ads never fail. */
package com.anythink.core.api;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String printStackTrace() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
