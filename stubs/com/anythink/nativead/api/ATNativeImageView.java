/* Stand-in for the TopOn ad SDK (not served): an ad image; it shows a solid placeholder colour
 * taken from the image's address and fetches nothing. */
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        setImageDrawable(new ColorDrawable(0xFF000000 | (url.hashCode() & 0x7F7F7F)));
    }
}
