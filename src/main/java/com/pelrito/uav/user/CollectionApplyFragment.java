/*
 * Empty fragment with a no-argument factory. It creates no view, so its page shows nothing.
 */
package com.pelrito.uav.user;

import android.support.v4.app.Fragment;

/**
 * 收藏的申请（CollectionActivity 的第一页），暂无内容。
 */
public class CollectionApplyFragment extends Fragment {

    public static CollectionApplyFragment newInstance() {
        return new CollectionApplyFragment();
    }
}
