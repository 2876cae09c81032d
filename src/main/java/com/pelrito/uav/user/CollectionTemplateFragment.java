/*
 * Empty fragment built by a static factory. Without onCreateView it supplies no view, so its page
 * stays blank.
 */
package com.pelrito.uav.user;

import android.support.v4.app.Fragment;

/**
 * 收藏的模板（CollectionActivity 的第二页），暂无内容。
 */
public class CollectionTemplateFragment extends Fragment {

    public static CollectionTemplateFragment newInstance() {
        return new CollectionTemplateFragment();
    }
}
