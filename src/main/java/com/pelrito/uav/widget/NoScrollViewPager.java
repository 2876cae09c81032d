/*
 * ViewPager that ignores all touch input, so pages change only through setCurrentItem, and that
 * switches pages without the scroll animation.
 */
package com.pelrito.uav.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动翻页的 ViewPager，只能通过 setCurrentItem 切换页面（首页底部标签）。
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Neither consuming nor intercepting touches, so the child views on a page still receive
        // their own events.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // 直接切换，不做滑动动画
        super.setCurrentItem(item, false);
    }
}
