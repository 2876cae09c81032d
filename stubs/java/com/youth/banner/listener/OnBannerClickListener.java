// Stand-in for the Banner library's OnBannerClickListener (com.youth.banner, not served by any registry here).
package com.youth.banner.listener;

public interface OnBannerClickListener {

    /**
     * @param position index of the clicked image in the list given to setImages, from 0
     */
    void OnBannerClick(int position);
}
