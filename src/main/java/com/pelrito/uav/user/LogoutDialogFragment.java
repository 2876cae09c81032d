/*
 * Bottom-anchored confirmation dialog for logging out. Its layout comes from @ContentView through
 * xUtils injection, and its window is made transparent and left undimmed. The OK button hands the
 * decision to an OnLogoutListener set by the host.
 */
package com.pelrito.uav.user;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelrito.uav.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

@ContentView(R.layout.fragment_logout_dialog)
public class LogoutDialogFragment extends DialogFragment {

    private OnLogoutListener onLogoutListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates fragment_logout_dialog from the @ContentView annotation and binds the @Event
        // click handlers below.
        return x.view().inject(this, inflater, container);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            // Clears only the dim flag and keeps every other window flag, so the screen behind is
            // not darkened.
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
        return dialog;
    }

    @Event(R.id.btn_ok)
    private void onOkClick(View view) {
        // OK does not dismiss the dialog itself; closing it is left to the listener, and with no
        // listener set the click does nothing.
        if (onLogoutListener != null) {
            onLogoutListener.onLogout();
        }
    }

    @Event(R.id.btn_cancel)
    private void onCancelClick(View view) {
        dismiss();
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public void setOnLogoutListener(OnLogoutListener onLogoutListener) {
        this.onLogoutListener = onLogoutListener;
    }
}
