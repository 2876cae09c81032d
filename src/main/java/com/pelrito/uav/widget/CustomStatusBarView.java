/*
 * Empty view whose measured height equals the system status bar height, read from the platform
 * dimension resource, with a fixed fallback when that resource is missing.
 */
package com.pelrito.uav.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 占位视图，高度等于系统状态栏高度（沉浸式页面顶部留空用）。
 */
public class CustomStatusBarView extends View {

    public CustomStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getStatusBarHeight() {
        // getIdentifier returns 0 when the platform has no such dimension, hence the positive
        // check.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return getResources().getDimensionPixelSize(resId);
        }
        // The fallback is 24 dp converted to pixels, e.g. 72 px at density 3.0.
        return (int) (24 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec from the layout is ignored, while the width still follows the parent's
        // spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getStatusBarHeight());
    }
}
