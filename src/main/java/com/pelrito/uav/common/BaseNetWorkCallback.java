/*
 * Default NetWorkCallBack whose success, fail and error each close the owning activity's loading
 * dialog, but only when built with dismissLoading true and a non-null activity. fail and error
 * also toast the server message or error text using the application context. Subclasses that
 * override these methods must call super to keep this behavior.
 */
package com.pelrito.uav.common;

import android.widget.Toast;

import com.pelrito.uav.UavApplication;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.network.NetWorkCallBack;

public abstract class BaseNetWorkCallback implements NetWorkCallBack {

    private boolean dismissLoading = false;
    private BaseActivity activity = null;

    /**
     * The no-argument form never dismisses a dialog.
     */
    public BaseNetWorkCallback() {
        this(false, null);
    }

    public BaseNetWorkCallback(boolean dismissLoading, BaseActivity activity) {
        this.dismissLoading = dismissLoading;
        this.activity = activity;
    }

    @Override
    public void success(String tag,BaseRequestBean baseRequestBean) {
        if (dismissLoading && activity != null) {
            activity.dismissLoadingDialog();
        }
    }

    @Override
    public void fail(String tag,BaseRequestBean baseRequestBean) {
        if (dismissLoading && activity != null) {
            activity.dismissLoadingDialog();
        }
        Toast.makeText(UavApplication.getCurrentContext(), baseRequestBean.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void error(String tag,String message) {
        if (dismissLoading && activity != null) {
            activity.dismissLoadingDialog();
        }
        Toast.makeText(UavApplication.getCurrentContext(), message, Toast.LENGTH_SHORT).show();
    }
}
