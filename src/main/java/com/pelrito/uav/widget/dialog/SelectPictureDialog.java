/*
 * Bottom sheet with three full-width rows (album, camera, cancel) built in code over a light grey
 * background. The gaps between rows let that grey show through as dividers. Every row uses the
 * dialog as its click listener. A click dismisses the dialog first, then calls the callback's
 * album or camera method, chosen by comparing the clicked view. Cancel only dismisses.
 */
package com.pelrito.uav.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrito.uav.interfaces.GetPictureCallback;

/**
 * 底部弹出的选图对话框：从相册选择 / 拍照 / 取消，选中后关闭并回调。
 */
public class SelectPictureDialog extends Dialog implements View.OnClickListener {

    private GetPictureCallback callback;
    private TextView albumText;
    private TextView cameraText;
    private TextView cancelText;

    public SelectPictureDialog(Context context, GetPictureCallback callback) {
        super(context);
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The grey shows through the 1 dp and 8 dp top margins, as a thin line above the camera
        // row and a wider gap above cancel.
        content.setBackgroundColor(0xfff2f2f2);

        albumText = makeItem(context, "从相册选择", density);
        cameraText = makeItem(context, "拍照", density);
        cancelText = makeItem(context, "取消", density);

        // Top margins in dp: none for the first row, 1 before camera and 8 before cancel.
        content.addView(albumText, itemParams(density, 0));
        content.addView(cameraText, itemParams(density, 1));
        content.addView(cancelText, itemParams(density, 8));

        setContentView(content);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Removing the decor padding and using MATCH_PARENT width lets the sheet span the
            // screen along the bottom edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    public static SelectPictureDialog from(Context context, GetPictureCallback callback) {
        return new SelectPictureDialog(context, callback);
    }

    private TextView makeItem(Context context, String text, float density) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(0xff333333);
        item.setGravity(Gravity.CENTER);
        item.setBackgroundColor(Color.WHITE);
        // The 50 dp minimum height matches the fixed row height set in itemParams.
        item.setMinHeight((int) (50 * density));
        item.setOnClickListener(this);
        return item;
    }

    private LinearLayout.LayoutParams itemParams(float density, int topMarginDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
        params.topMargin = (int) (topMarginDp * density);
        return params;
    }

    @Override
    public void onClick(View v) {
        // Every click, cancel included, dismisses the dialog before any callback runs.
        dismiss();
        // With a null callback, every row just closes the dialog.
        if (callback == null) {
            return;
        }
        // Compares by identity with the stored rows, so the cancel row matches neither branch.
        if (v == albumText) {
            callback.getPicture();
        } else if (v == cameraText) {
            callback.getCamera();
        }
    }
}
