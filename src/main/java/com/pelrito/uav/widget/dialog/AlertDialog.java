/*
 * Untitled dialog that shows a layout inflated by its Builder, with a transparent window
 * background, no decor padding, and a width and position chosen by the builder's flags. Builder
 * collects the layout, bottom-gravity and full-width choices, and create passes them to the
 * private constructor. setOnclickListener then wires up views found inside that layout.
 */
package com.pelrito.uav.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 以一个布局为内容的通用对话框，可从底部弹出、占满屏宽。
 * 用法：new AlertDialog.Builder(context).setContentView(R.layout.xxx).formBottom(true).fullWidth().create()
 */
public class AlertDialog extends Dialog {

    private View contentView;

    private AlertDialog(Context context, View contentView, boolean fromBottom, boolean fullWidth) {
        super(context);
        this.contentView = contentView;
        // This must come before setContentView, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Clearing the decor padding lets a full-width dialog reach the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            // Without fullWidth the window wraps its content, and the height always wraps.
            params.width = fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = fromBottom ? Gravity.BOTTOM : Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * 给内容布局里的控件设置点击事件
     */
    public void setOnclickListener(int viewId, View.OnClickListener listener) {
        // Searches only the content layout, so the builder must have been given a layout; an id
        // not found there is silently ignored.
        View view = contentView.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static class Builder {
        private Context context;
        private View contentView;
        private boolean fromBottom;
        private boolean fullWidth;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId) {
            // Inflating against a throwaway FrameLayout without attaching keeps the root's layout_
            // attributes, which inflating with a null parent would drop.
            contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            return this;
        }

        /**
         * Defaults to false, which centers the dialog.
         */
        public Builder formBottom(boolean fromBottom) {
            this.fromBottom = fromBottom;
            return this;
        }

        public Builder fullWidth() {
            this.fullWidth = true;
            return this;
        }

        /**
         * Call setContentView first, or the dialog is built with a null content view.
         */
        public AlertDialog create() {
            return new AlertDialog(context, contentView, fromBottom, fullWidth);
        }
    }
}
