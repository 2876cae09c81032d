// Stand-in for the Banner library's ImageLoader (com.youth.banner, not served by any registry here).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one page image of a Banner; the app supplies how (widget.GlideImageLoader).
 */
public abstract class ImageLoader {

    /**
     * The library's ImageLoader also has createImageView(Context); this stub does not.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
