/*
 * Loads image URLs through Glide into views in three ways: straight into an ImageView, into an
 * ImageView with the rounding transform (radius argument 10), or as the background of any view
 * through a custom target. Each load runs asynchronously, tied to the context that is passed in.
 */
package com.pelrito.uav.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelrito.uav.widget.GlideRoundTransform;

public class TupianUtils {
    /**
     * 图片加载
     *
     * @param mContext
     * @param imageUrl
     * @param imageView
     */
    public static void loadImageView(Context mContext, String imageUrl, ImageView imageView) {
        // An empty URL or a null view skips the request, so whatever image was already shown stays
        // in place.
        if (TextUtils.isEmpty(imageUrl) || imageView == null)
            return;
        Glide.with(mContext).load(imageUrl)
                .into(imageView);

    }

    /**
     * 图片加载
     *
     * @param mContext
     * @param imageUrl
     * @param imageView
     */
    public static void loadRoundImageView(Context mContext, String imageUrl, ImageView imageView) {
        // Only the context is checked here; the URL and the view go to Glide as given.
        if (mContext != null)
            Glide.with(mContext).load(imageUrl)
                    .transform(new GlideRoundTransform(mContext, 10))
                    .into(imageView);
    }

    /**
     * 图片加载
     *
     * @param mContext
     * @param imageUrl
     * @param view
     */
    public static void loadViewBack(Context mContext, String imageUrl, View view) {
        // A SimpleTarget is used because a plain View is not an ImageView, so Glide hands the
        // drawable to onResourceReady instead of setting it itself.
        Glide.with(mContext).load(imageUrl)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (resource != null) {
                            // The view is made visible only after a successful load, so a view
                            // that starts out hidden stays hidden when the load fails.
                            view.setVisibility(View.VISIBLE);
                            view.setBackground(resource);
                        }
                    }
                });
    }
}
