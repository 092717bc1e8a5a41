/*
 * Renders native ads into one reused layout. createView inflates the item layout once, sets its
 * background by network type and detaches it from any old parent. renderAdView clears the previous
 * ad's content, then fills either an express media view or the title, text, icon, image and
 * sponsor fields. The views that should respond to clicks are collected in a list that
 * getClickView returns once rendering is done.
 */
package com.evredex.jzmnqwc.topOn;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.evredex.jzmnqwc.R;

import java.util.ArrayList;
import java.util.List;

public class NativeDemoRender implements ATNativeAdRenderer<CustomNativeAd> {

    /**
     * Used to create new image views for icons and main images during rendering.
     */
    Context mContext;

    int mNetworkType;
    View mDevelopView;

    /**
     * Cleared at the start of every renderAdView, so it only holds views of the most recent ad.
     */
    List<View> mClickView = new ArrayList<>();

    public NativeDemoRender(Context context) {
        mContext = context;
    }

    @Override
    public View createView(Context context, int networkType) {
        // Inflated on the first call only, so every later call returns this same instance.
        if (mDevelopView == null) {
            mDevelopView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
        }
        mNetworkType = networkType;

        // Network type 28 gets an opaque white background; every other type gets white with alpha
        // 00, which is fully transparent.
        if (networkType == 28) {
            mDevelopView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            mDevelopView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }
        // A view can have only one parent. The reused layout must be detached before it is handed
        // out again, or adding it elsewhere throws IllegalStateException.
        if (mDevelopView.getParent() != null) {
            ((ViewGroup) mDevelopView.getParent()).removeView(mDevelopView);
        }
        return mDevelopView;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd ad) {
        // Emptied first because the list is rebuilt for this ad.
        mClickView.clear();
        TextView titleView = view.findViewById(R.id.native_ad_title);
        TextView descView = view.findViewById(R.id.native_ad_desc);
        TextView ctaView = view.findViewById(R.id.native_ad_install_btn);
        TextView sponsorView = view.findViewById(R.id.native_ad_from);
        FrameLayout imgMainLayout = view.findViewById(R.id.native_ad_content_image_area);
        FrameLayout imgCoverLayout = view.findViewById(R.id.native_ad_image);
        ATNativeImageView logoImgView = view.findViewById(R.id.native_ad_logo);

        // The layout is reused, so text, images and icons from the last ad are wiped before
        // filling in the new one.
        titleView.setText("");
        descView.setText("");
        ctaView.setText("");
        sponsorView.setText("");
        imgMainLayout.removeAllViews();
        imgCoverLayout.removeAllViews();
        logoImgView.setImageDrawable(null);

        // The media view is requested at the image area's current width. For non-express ads it
        // may be null, which the branch below handles.
        View mediaView = ad.getAdMediaView(imgMainLayout, imgMainLayout.getWidth());
        // Express ads draw their own content. All custom fields are hidden, only the media view is
        // shown with wrap-content height, and no views are added to the click list.
        if (ad.isNativeExpress()) {
            titleView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
            ctaView.setVisibility(View.GONE);
            logoImgView.setVisibility(View.GONE);
            imgCoverLayout.setVisibility(View.GONE);

            // Detached first for the same single-parent rule as in createView.
            if (mediaView.getParent() != null) {
                ((ViewGroup)mediaView.getParent()).removeView(mediaView);
            }
            imgMainLayout.addView(mediaView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {
            titleView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            ctaView.setVisibility(View.VISIBLE);
            logoImgView.setVisibility(View.VISIBLE);
            imgCoverLayout.setVisibility(View.VISIBLE);

            // With no icon view from the ad, an image view loads the icon URL and becomes
            // clickable. A supplied icon view is added but not put in the click list.
            View iconView = ad.getAdIconView();
            ATNativeImageView imageIcon = new ATNativeImageView(mContext);
            if (iconView == null) {
                imgCoverLayout.addView(imageIcon);
                imageIcon.setImage(ad.getIconImageUrl());
                mClickView.add(imageIcon);
            } else {
                imgCoverLayout.addView(iconView);
            }

            // The ad-choice logo is set only when a URL exists; otherwise it stays cleared from
            // the reset above.
            if (!TextUtils.isEmpty(ad.getAdChoiceIconUrl())) {
                logoImgView.setImage(ad.getAdChoiceIconUrl());
            }

            if (mediaView != null) {
                //banner/video area
                if (mediaView.getParent() != null) {
                    ((ViewGroup)mediaView.getParent()).removeView(mediaView);
                }
                // In this case the media view fills the whole area, unlike the wrap-content height
                // used for express ads.
                imgMainLayout.addView(mediaView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            } else {
                // With no media view, a static main image from the URL fills the area and joins
                // the clickable views.
                ATNativeImageView imgMain = new ATNativeImageView(mContext);
                imgMain.setImage(ad.getMainImageUrl());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                imgMain.setLayoutParams(params);

                imgMainLayout.addView(imgMain, params);
                mClickView.add(imgMain);
            }

            titleView.setText(ad.getTitle());
            descView.setText(ad.getDescriptionText());
            ctaView.setText(ad.getCallToActionText());

            // The sponsor line is shown only when there is text for it.
            if (!TextUtils.isEmpty(ad.getAdFrom())) {
                sponsorView.setText(ad.getAdFrom());
                sponsorView.setVisibility(View.VISIBLE);
            } else {
                sponsorView.setVisibility(View.GONE);
            }

            // Title, description and call-to-action are always clickable for non-express ads.
            mClickView.add(titleView);
            mClickView.add(descView);
            mClickView.add(ctaView);
        }
    }

    /**
     * Returns the internal list itself, which the next renderAdView clears.
     */
    public List<View> getClickView() {
        return mClickView;
    }
}
