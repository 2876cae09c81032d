/*
 * Builds a title-less Dialog from a layout resource. It can optionally be pinned to the bottom of
 * the screen with the input-method slide animation, and stretched to full width. Builder collects
 * these options. create() inflates the layout, keeps the root view in the dialog so getView and
 * setOnclickListener can find children, then adjusts the window attributes. show() is create()
 * followed by show(), and child lookups only work after create() has set the content view.
 */
package com.pelrito.baselibrary.dialog;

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

/**
 * 通用对话框：用 Builder 指定布局、是否从底部弹出、是否占满宽度，
 * 显示后通过 getView / setOnclickListener 操作布局里的控件。
 */
public class AlertDialog extends Dialog {

    private View mContentView;

    /**
     * FEATURE_NO_TITLE is requested in the constructor because window features must be set before
     * setContentView, which create() calls right after construction.
     */
    private AlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 取布局里的控件
     */
    public View getView(int viewId) {
        return mContentView.findViewById(viewId);
    }

    /**
     * 给布局里的控件设置点击事件
     */
    public void setOnclickListener(int viewId, View.OnClickListener listener) {
        // An id that is not in the layout gives null and is ignored instead of throwing.
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mLayoutId;
        private boolean mFromBottom;
        private boolean mAnimation;
        private boolean mFullWidth;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * 对话框的布局
         */
        public Builder setContentView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        /**
         * 从底部弹出，isAnimation 为 true 时带滑入动画
         */
        public Builder formBottom(boolean isAnimation) {
            // mFromBottom stays true once this is called; passing false only leaves out the slide
            // animation.
            mFromBottom = true;
            mAnimation = isAnimation;
            return this;
        }

        /**
         * 宽度占满屏幕
         */
        public Builder fullWidth() {
            mFullWidth = true;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext);
            // Inflated with a null parent, so the root's layout_ attributes from the XML are not
            // applied; the window attributes below set width and gravity instead.
            dialog.mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
            dialog.setContentView(dialog.mContentView);

            Window window = dialog.getWindow();
            // 去掉默认背景的内边距，宽度才能真正占满
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            WindowManager.LayoutParams params = window.getAttributes();
            if (mFullWidth) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (mFromBottom) {
                params.gravity = Gravity.BOTTOM;
                if (mAnimation) {
                    window.setWindowAnimations(android.R.style.Animation_InputMethod);
                }
            }
            // The changed width and gravity only take effect once the attributes are written back
            // here.
            window.setAttributes(params);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
