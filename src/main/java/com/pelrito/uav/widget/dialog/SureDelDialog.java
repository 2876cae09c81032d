/*
 * Confirmation dialog built in code: a rounded white panel with the message on top, a hairline
 * below it, and a row of cancel and confirm buttons of equal width split by a 1 px divider. Both
 * buttons route to onClick, which dismisses the dialog and reports true only for the confirm
 * button. Closing the dialog any other way does not call the callback.
 */
package com.pelrito.uav.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrito.uav.interfaces.MakeSureCallback;

/**
 * 删除确认框：显示提示文字，确定回调 isSure(true)，取消回调 isSure(false)。
 */
public class SureDelDialog extends Dialog implements View.OnClickListener {

    private MakeSureCallback callback;
    private TextView sureText;
    private TextView cancelText;

    public SureDelDialog(Context context, String message, MakeSureCallback callback) {
        super(context);
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The minimum width is 260 dp, e.g. 780 px at density 3.0.
        content.setMinimumWidth((int) (260 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        TextView messageText = new TextView(context);
        messageText.setText(message);
        messageText.setTextSize(16);
        messageText.setTextColor(0xff333333);
        messageText.setGravity(Gravity.CENTER);
        int padding = (int) (24 * density);
        messageText.setPadding(padding, padding, padding, padding);
        // The message spans the panel's width, centered, with 24 dp of padding on every side.
        content.addView(messageText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xffe5e5e5);
        // The height of 1 is in raw pixels, not dp, so the line stays one pixel thick at every
        // density.
        content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Cancel is added first, so it sits on the left and confirm sits on the right.
        cancelText = makeButton(context, "取消", 0xff666666);
        sureText = makeButton(context, "确定", 0xff33b5e5);
        int buttonHeight = (int) (48 * density);
        // Width 0 with weight 1 on both buttons splits the space left after the 1 px divider
        // equally between them.
        buttons.addView(cancelText, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        View divider = new View(context);
        divider.setBackgroundColor(0xffe5e5e5);
        buttons.addView(divider, new LinearLayout.LayoutParams(1, buttonHeight));
        buttons.addView(sureText, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        content.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the panel's rounded corners show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static SureDelDialog from(Context context, String message, MakeSureCallback callback) {
        return new SureDelDialog(context, message, callback);
    }

    /**
     * Every button uses the dialog as its click listener, and onClick tells the buttons apart by
     * identity.
     */
    private TextView makeButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before reporting, so the dialog is already closing when the callback runs.
        dismiss();
        if (callback != null) {
            // Any click not on sureText counts as a refusal, so isSure(false) comes from the
            // cancel button.
            callback.isSure(v == sureText);
        }
    }
}
