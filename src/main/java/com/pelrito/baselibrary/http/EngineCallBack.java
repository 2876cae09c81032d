/*
 * Contract for OkHttpEngine.get: onPreExecute runs synchronously on the calling thread before the
 * request is queued, then exactly one of onError or onSuccess follows on the main thread.
 */
package com.pelrito.baselibrary.http;

import android.content.Context;

import java.util.Map;

import okhttp3.Response;

/**
 * 网络请求回调，onError / onSuccess 在主线程回调
 */
public interface EngineCallBack {

    /**
     * 请求发出之前（调用线程）
     */
    void onPreExecute(Context context, Map<String, Object> params);

    /**
     * Receives both transport failures and non-2xx responses, which the engine turns into an
     * IOException.
     */
    void onError(Exception e);

    /**
     * result 是响应体文本
     */
    void onSuccess(String result, Response response);
}
