/*
 * Loading dialog built in code: a rounded, translucent black panel with a spinner above a line of
 * text. Touches outside the panel cannot close it. Callers chain from, setTag, setShowText and
 * setPosition, and later compare getTag to tell which request opened the dialog.
 */
package com.pelrito.uav.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求时的加载框：转圈 + 提示文字。tag 记下是哪个请求打开的，回调里据此关闭。
 */
public class RequestDialog extends Dialog {

    private static final String DEFAULT_TEXT = "正在加载...";

    private TextView showText;
    private String tag = "";
    private int position = -1;

    public RequestDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // All sizes are dp values scaled by density; e.g. 20 dp of padding is 60 px at density
        // 3.0.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        // An alpha of 0xcc (204 of 255) makes the panel about 80% opaque black.
        background.setColor(0xcc000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        content.addView(progressBar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        showText = new TextView(context);
        showText.setTextColor(Color.WHITE);
        // The plain setTextSize takes a value in sp.
        showText.setTextSize(14);
        showText.setText(DEFAULT_TEXT);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (10 * density);
        content.addView(showText, textParams);

        setContentView(content);
        // Touches outside do not dismiss the dialog, but the back key still can, because
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background means only the rounded panel shows, not the default
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static RequestDialog from(Context context) {
        return new RequestDialog(context);
    }

    /**
     * 记下发起请求的类型，回调时用 getTag 比较
     */
    public RequestDialog setTag(String tag) {
        // Null is stored as an empty string, so getTag never returns null and callers can compare
        // with equals without a null check.
        this.tag = tag == null ? "" : tag;
        return this;
    }

    /**
     * 未设置时为空串
     */
    public String getTag() {
        return tag;
    }

    public RequestDialog setShowText(String text) {
        // Replaces the default loading text. The view is created in the constructor, so this can
        // be called before show.
        showText.setText(text);
        return this;
    }

    /**
     * 记下操作的列表位置
     */
    public RequestDialog setPosition(int position) {
        // Holds -1 until set.
        this.position = position;
        return this;
    }
}
