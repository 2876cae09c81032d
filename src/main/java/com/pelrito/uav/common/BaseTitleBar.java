/*
 * Title bar view that inflates widget_base_title_bar, adds it as a child, and then runs xUtils
 * injection over it.
 */
package com.pelrito.uav.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrito.uav.R;

import org.xutils.x;

public class BaseTitleBar extends RelativeLayout {

    public BaseTitleBar(Context context) {
        this(context, null, 0);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Passing attachToRoot false and then calling addView adds the layout exactly once, with
        // layout params generated by this parent. The shorter constructors chain here, so every
        // construction path gets the same content.
        View titleLayout = layoutInflater.inflate(R.layout.widget_base_title_bar, this, false);
        addView(titleLayout);
        x.view().inject(this, titleLayout);
    }

}
