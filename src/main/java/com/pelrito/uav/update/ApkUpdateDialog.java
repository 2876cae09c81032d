/*
 * AlertDialog that first prompts for an app update and can then switch in place to a download
 * view. The constructor inflates the layout, injects the message and download views with xUtils,
 * and adds two buttons with null listeners. show() then attaches this class as the buttons' click
 * listener. setUpdateInfo must run before showUpdateInfo so that the message text and the force
 * flag are set. Button clicks go to OnButtonClickListener, except a non-forced cancel, which just
 * dismisses the dialog.
 */
package com.pelrito.uav.update;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.user.model.AppUpdateInfo;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApkUpdateDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private OnButtonClickListener onClickListener;

    private AppUpdateInfo updateInfo;
    /**
     * True when currentAppStatus is 0 or app.status is 3. In that case the dialog cannot be
     * cancelled and the negative button reads as quit.
     */
    private boolean force;

    @ViewInject(R.id.message)
    private TextView messageTxt;
    @ViewInject(R.id.download_block)
    private View downloadBlock;

    public ApkUpdateDialog(@NonNull Context context) {
        super(context);
        this.context = context;

        View view = View.inflate(context, R.layout.widget_dialog_apk_update, null);
        x.view().inject(this, view);
        setView(view);

        // Null listeners are enough to make AlertDialog create both buttons. Their real handlers
        // are attached in show().
        setButton(BUTTON_POSITIVE, context.getString(R.string.apk_update_btn_update), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.apk_update_btn_cancel), (DialogInterface.OnClickListener) null);
    }

    public void setUpdateInfo(AppUpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        // With no app info the method returns early, so the message stays unset and force keeps
        // its previous value.
        if (updateInfo.app == null) {
            return;
        }

        force = updateInfo.currentAppStatus == 0 || updateInfo.app.status == 3;
        setCancelable(!force);
        if (force) {
            messageTxt.setText(context.getString(R.string.apk_update_message_force, updateInfo.app.appVersion));
            setButton(BUTTON_NEGATIVE, context.getString(R.string.apk_update_btn_quit), (DialogInterface.OnClickListener) null);
        } else {
            messageTxt.setText(context.getString(R.string.apk_update_message_normal, updateInfo.app.appVersion));
            setButton(BUTTON_NEGATIVE, context.getString(R.string.apk_update_btn_cancel), (DialogInterface.OnClickListener) null);
        }
    }

    public void showUpdateInfo() {
        // show() must come first, because AlertDialog creates its buttons only when it is shown;
        // before that, getButton returns null.
        show();

        // Cancelable is set again because showLoading may have turned it off.
        setCancelable(!force);
        getButton(BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        getButton(BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        messageTxt.setVisibility(View.VISIBLE);
        // INVISIBLE hides the download view but keeps its space, so the dialog does not change
        // size between the two states.
        downloadBlock.setVisibility(View.INVISIBLE);
    }

    public void showLoading() {
        show();

        setCancelable(false);
        getButton(BUTTON_POSITIVE).setVisibility(View.GONE);
        getButton(BUTTON_NEGATIVE).setVisibility(View.GONE);
        messageTxt.setVisibility(View.INVISIBLE);
        downloadBlock.setVisibility(View.VISIBLE);
    }

    public void setOnClickListener(OnButtonClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void show() {
        // Replacing the buttons' own click listeners removes AlertDialog's default
        // dismiss-on-click. This lets a forced prompt and the loading view stay open.
        super.show();
        getButton(BUTTON_POSITIVE).setOnClickListener(this);
        getButton(BUTTON_NEGATIVE).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // In forced mode, quit is reported and the dialog does not dismiss itself. Otherwise
        // cancel dismisses the dialog and the listener is not called.
        if (v == getButton(BUTTON_NEGATIVE)) {
            if (force) {
                if (onClickListener != null) {
                    onClickListener.onQuitClick();
                }
            } else {
                dismiss();
            }
        } else if (v == getButton(BUTTON_POSITIVE)) {
            if (onClickListener != null) {
                onClickListener.onUpdateClick();
            }
        }
    }

    public interface OnButtonClickListener {
        void onUpdateClick();

        void onQuitClick();
    }
}
