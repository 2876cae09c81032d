/*
 * Reserves and paints a header band above each adapter row that starts a new group, reading each
 * position's group from the static list CityAdapter.getFirstPinYin(). getItemOffsets makes the
 * room, onDraw paints headers into that room beneath the rows, and onDrawOver paints one header
 * pinned at the top for the first visible child's group. Group labels are compared with equals,
 * and the list must line up with adapter positions for headers to match rows.
 */
package com.pelrito.uav.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.pelrito.uav.adapter.CityAdapter;

import java.util.List;

/**
 * 飞手列表的分组标题：每组（姓名首字相同）第一行上方留出标题栏并写上首字，
 * 列表顶部的标题栏吸顶，被下一组标题顶上去。分组取自 CityAdapter.getFirstPinYin()。
 */
public class FlierDecoration extends RecyclerView.ItemDecoration {

    private int headerHeight;
    private int textPadding;
    private Paint backgroundPaint;
    private Paint textPaint;
    private Rect textBounds = new Rect();

    public FlierDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (28 * density);
        textPadding = (int) (16 * density);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xfff2f2f2);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xff666666);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    private String getGroup(int position) {
        List<String> groups = CityAdapter.getFirstPinYin();
        // NO_POSITION (-1), a null list or a position past the end all give null, and null
        // suppresses the header.
        if (groups == null || position < 0 || position >= groups.size()) {
            return null;
        }
        return groups.get(position);
    }

    private boolean isFirstInGroup(int position) {
        String group = getGroup(position);
        if (group == null) {
            return false;
        }
        // For example, with groups [A, A, B], positions 0 and 2 start groups and position 1 does
        // not.
        return position == 0 || !group.equals(getGroup(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (isFirstInGroup(position)) {
            // Only the top is offset. This pushes the row down by one header height and leaves the
            // band that onDraw fills.
            outRect.set(0, headerHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isFirstInGroup(position)) {
                int bottom = child.getTop();
                // The band ends at the row's top edge, inside the space made by getItemOffsets.
                drawHeader(c, left, right, bottom - headerHeight, bottom, getGroup(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        // Child 0 is the topmost laid-out row, which may be partly scrolled off.
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        String group = getGroup(position);
        if (group == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int top = parent.getPaddingTop();
        // 下一组的第一行快到顶部时，把吸顶标题向上推
        String next = getGroup(position + 1);
        // For example, with a header of 56 px, top padding 0, the first row's bottom at 40 and the
        // next row in a new group, top becomes 40-56=-16. The pinned band then slides 16 px up off
        // the screen.
        if (next != null && !next.equals(group) && first.getBottom() < top + headerHeight) {
            top = first.getBottom() - headerHeight;
        }
        drawHeader(c, left, right, top, top + headerHeight, group);
    }

    private void drawHeader(Canvas c, int left, int right, int top, int bottom, String text) {
        c.drawRect(left, top, right, bottom, backgroundPaint);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Centres the text vertically by its measured bounds. For example, a band from 100 to 156
        // with text 20 high gives 128+10=138.
        float baseline = top + (bottom - top) / 2f + textBounds.height() / 2f;
        c.drawText(text, left + textPadding, baseline, textPaint);
    }
}
