/*
 * Banner image loader that passes each page's path, in any form Glide accepts, straight to Glide
 * for loading into that page's ImageView.
 */
package com.pelrito.uav.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载：用 Glide 把地址（或资源、文件）加载进每页的 ImageView。
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
