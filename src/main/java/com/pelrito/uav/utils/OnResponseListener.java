/*
 * Three outcome callbacks for a share; only onFail carries error text.
 */
package com.pelrito.uav.utils;

/**
 * 分享结果回调
 */
public interface OnResponseListener {

    void onSuccess();

    void onFail(String errStr);

    void onCancel();
}
