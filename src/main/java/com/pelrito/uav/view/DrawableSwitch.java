/*
 * Custom-drawn toggle that keeps its state in isSwitchOn and mirrors it into the view's selected
 * state. A click flips the state through setSwitchOn, which redraws, and then reports the new
 * value to the listener. onDraw paints a rounded track coloured by state and a white thumb at one
 * end.
 */
package com.pelrito.uav.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件：点击切换开/关并通知监听器；setSwitchOn 只改状态，不通知。
 */
public class DrawableSwitch extends View implements View.OnClickListener {

    private static final int COLOR_ON = 0xff33b5e5;
    private static final int COLOR_OFF = 0xffcccccc;
    private static final int COLOR_THUMB = 0xffffffff;

    private boolean isSwitchOn;
    private MySwitchStateChangeListener listener;
    private Paint paint;
    private RectF trackRect = new RectF();

    public DrawableSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setClickable(true);
        setOnClickListener(this);
    }

    public void setSwitchOn(boolean switchOn) {
        isSwitchOn = switchOn;
        setSelected(switchOn);
        invalidate();
    }

    public void setListener(MySwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The state changes before the listener runs, so the callback receives the new value and
        // isSwitchOn already matches it.
        setSwitchOn(!isSwitchOn);
        if (listener != null) {
            listener.mySwitchStateChanged(isSwitchOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The preferred size is 48x28 dp, and resolveSize lets an exact or smaller parent size
        // win. For example, at density 2 it asks for 96x56 px.
        int width = resolveSize((int) (48 * density), widthMeasureSpec);
        int height = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // If the padding uses up the whole view, there is nothing left to draw.
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Using half the height as the corner radius makes both track ends full semicircles.
        float radius = h / 2f;
        // 轨道
        paint.setColor(isSwitchOn ? COLOR_ON : COLOR_OFF);
        trackRect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(trackRect, radius, radius, paint);
        // 圆形滑块：开在右、关在左
        float inset = h * 0.1f;
        float thumbRadius = radius - inset;
        // The thumb centre sits one track radius in from the chosen end, so it lines up with the
        // rounded cap.
        float cx = isSwitchOn ? left + w - radius : left + radius;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    /**
     * 开关状态改变（由用户点击引起）
     */
    public interface MySwitchStateChangeListener {
        void mySwitchStateChanged(boolean isSwitchOn);
    }
}
