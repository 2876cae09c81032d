package com.pelrito.uav.network;

import com.pelrito.uav.base.BaseRequestBean;

public interface NetWorkCallBack {
    void success(String threadId, BaseRequestBean requestBean);

    void fail(String threadId, BaseRequestBean requestBean);

    void error(String threadId, String error);
}
