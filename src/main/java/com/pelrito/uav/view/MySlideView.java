/*
 * Draws the 27 index letters evenly down its padded height and maps touches to them. Down and move
 * events pick a letter by y position, highlight it, and report it only when it changes. Up or
 * cancel reports the last letter for hiding and clears the highlight. The listener is found once,
 * in the constructor, by unwrapping ContextWrapper layers until one implements onTouchListener. If
 * none does, touches still highlight but nothing is reported.
 */
package com.pelrito.uav.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 飞手列表右侧的字母索引 A-Z、#。手指按住或滑动时把所在字母交给监听器显示
 * (showTextView(字母, false))，抬起后通知隐藏 (showTextView(字母, true))。
 * 监听器是实现了 onTouchListener 的宿主页面（布局所在的 Activity）。
 */
public class MySlideView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint paint;
    /**
     * -1 means no letter is chosen; any other value is an index into LETTERS.
     */
    private int choose = -1;
    private onTouchListener listener;

    public MySlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        listener = findListener(context);
    }

    private static onTouchListener findListener(Context context) {
        while (context != null) {
            // Each layer is tested before it is unwrapped, so the outermost context that
            // implements the interface wins.
            if (context instanceof onTouchListener) {
                return (onTouchListener) context;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (24 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        // Width defaults to 24 dp, while the height takes whatever the parent offers.
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float itemHeight = height / (float) LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xff33b5e5 : 0xff666666);
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
            // Shifting by half of ascent plus descent centres each glyph on its slot's midline,
            // since ascent is negative.
            canvas.drawText(LETTERS[i], x, centerY - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    private int letterIndexAt(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return -1;
        }
        // For example, with a padded height of 540 and top padding 0, each slot is 20 px. y=95
        // gives 95/540*27=4.75, which becomes index 4, the letter E.
        int index = (int) ((y - getPaddingTop()) / height * LETTERS.length);
        // Touches dragged above or below the view clamp to A or #, so sliding past either end
        // keeps an end letter chosen.
        if (index < 0) {
            index = 0;
        } else if (index >= LETTERS.length) {
            index = LETTERS.length - 1;
        }
        return index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = letterIndexAt(event.getY());
                // Repeated moves within the same slot are not reported again.
                if (index >= 0 && index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.showTextView(LETTERS[index], false);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Nothing is reported if the touch never landed on a letter, for example when the
                // height is zero.
                if (choose >= 0 && listener != null) {
                    listener.showTextView(LETTERS[choose], true);
                }
                // Resetting means the next down reports its letter even if it is the same as
                // before.
                choose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * hide 为 false 时显示 text，为 true 时隐藏提示
     */
    public interface onTouchListener {
        void showTextView(String text, boolean hide);
    }
}
