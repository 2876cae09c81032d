/*
 * TextView that fills a semi-transparent black circle behind its text. The circle is drawn before
 * super.onDraw so the text lands on top. Its radius is the smaller half-side, so a 60x40 view gets
 * radius 20 centred at (30, 20).
 */
package com.pelrito.uav.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆形背景的文字，飞手列表右侧字母索引按下时在屏幕中间显示当前字母。
 */
public class CircleTextView extends TextView {

    private Paint circlePaint;

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0x99000000);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 先画圆形底色，再画文字
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, Math.min(cx, cy), circlePaint);
        super.onDraw(canvas);
    }
}
