/*
 * Callback contract that reports a request's outcome, keyed by the caller's tag, as success, fail
 * or error.
 */
package com.pelrito.uav.network;

import com.pelrito.uav.base.BaseRequestBean;

public interface NetWorkCallBack {
    void success(String tag, BaseRequestBean requestBean);

    void fail(String tag, BaseRequestBean requestBean);

    void error(String tag, String error);
}
