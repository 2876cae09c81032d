/*
 * Runs asynchronous GET requests on one shared OkHttpClient and hands each result to an
 * EngineCallBack on the main thread. get() calls onPreExecute synchronously and then enqueues the
 * call. The OkHttp worker thread reads the body and posts exactly one of onError or onSuccess
 * through a Handler bound to the main looper.
 */
package com.pelrito.baselibrary.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 请求引擎：异步 GET，结果切回主线程回调
 */
public class OkHttpEngine {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built engine to
     * other threads.
     */
    private static volatile OkHttpEngine sInstance;

    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context argument is not used to build the engine; every caller receives the same
     * instance.
     */
    public static OkHttpEngine getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OkHttpEngine.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpEngine();
                }
            }
        }
        return sInstance;
    }

    /**
     * GET 请求，params 只交给 onPreExecute
     */
    public void get(Context context, String url, Map<String, Object> params, final EngineCallBack callBack) {
        callBack.onPreExecute(context, params);

        // params is not added to the URL; only the url string decides what is requested.
        Request request = new Request.Builder().url(url).get().build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                final String result;
                try {
                    // A non-2xx status, e.g. 404, becomes an IOException carrying the code and
                    // message, so it reaches onError the same way a network failure does.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    // Read on the worker thread because string() blocks; it also consumes and
                    // closes the body, so onSuccess gets a Response whose body cannot be read
                    // again.
                    result = response.body().string();
                } catch (final IOException e) {
                    // Releases the connection when the body was never read.
                    response.close();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e);
                        }
                    });
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(result, response);
                    }
                });
            }
        });
    }
}
