/*
 * Vertical linear layout manager that refuses vertical scrolling, so a RecyclerView using it
 * passes drags to an enclosing scroll container.
 */
package com.pelrito.uav.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在 ScrollView 里的竖直列表：按内容撑开高度，自身不滚动，由外层 ScrollView 滚动。
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
