/*
 * Inflates a layout into a transparent LinearLayout and turns touches on its handle view into drag
 * events for one listener. On a press it records the raw screen position and calls onDown. On each
 * move it reports the total offset from that press, not the step since the last move. The handle
 * consumes every touch, even while this view is disabled, so none reach the views underneath.
 */
package com.pelrito.uav.fragment;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrito.uav.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CircleHandlerInfoView extends LinearLayout {

    @ViewInject(R.id.v_handler)
    View handlerView;
    private OnScrollListener onScrollListener;

    public CircleHandlerInfoView(Context context) {
        super(context);
        setBackgroundResource(R.color.transparent);
        View view = inflate(context,R.layout.widget_bounding_handler_info_view,this);
        // Injection has to run after inflation so that handlerView is set before the touch
        // listener is attached to it.
        x.view().inject(this,view);
        handlerView.setOnTouchListener(new OnTouchListener() {
            private float downX;
            private float downY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isEnabled()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Raw coordinates are screen-relative, so the offset stays steady even
                            // when the handle itself moves under the finger.
                            downX = event.getRawX();
                            downY = event.getRawY();
                            if (onScrollListener != null)onScrollListener.onDown();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (onScrollListener != null) {
                                // Example: a press at raw x 100 and a move to 130 give moveX 30; a
                                // later move to 140 gives 40, not 10.
                                float moveX = event.getRawX() - downX;
                                float moveY = event.getRawY() - downY;
                                onScrollListener.onScrollBy(moveX,moveY);
                            }
                            break;
                    }
                }
                return true;
            }

        });
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScrollBy(float moveX, float moveY);
        void onDown();
    }
}
