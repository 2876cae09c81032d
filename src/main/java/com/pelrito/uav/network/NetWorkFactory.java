/*
 * Lazily created singleton that holds one persistent cookie jar, an HTTP cache directory and a
 * logging interceptor, shared by three Retrofit instances. The constructor reads
 * UavApplication.getCurrentContext(), so that context must be set before the first getInstance
 * call. retrofit and retrofitApp are built eagerly in the constructor, and retrofitForWebView on
 * first request. Each Retrofit gets its own OkHttpClient from newOKHttpClient. All of them use the
 * same cookie jar, so a cookie received through one client is sent by the others. clearCookie
 * empties the jar for all of them.
 */
package com.pelrito.uav.network;

import android.util.Log;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.pelrito.uav.UavApplication;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetWorkFactory {

    /**
     * The base URL comes from the uav.server system property and falls back to the default shown.
     * Retrofit requires a base URL that ends in "/".
     */
    public static final String MYSERVICE_WEBVIEW_BASE_URL = System.getProperty("uav.server", "http://app.example/");

    /**
     * Assigned on the first getInstance call and then returned for the rest of the process.
     */
    private static NetWorkFactory netWorkManager;
    private Retrofit retrofit;
    private Retrofit retrofitApp;
    private Retrofit retrofitForWebView;
    /**
     * Cookies are kept in memory by SetCookieCache and persisted to SharedPreferences, so they
     * survive app restarts.
     */
    private ClearableCookieJar cookieJar;
    private File cacheDirectory;
    /**
     * One interceptor instance is added to every client, so the level set in newOKHttpClient
     * applies to all of them.
     */
    private HttpLoggingInterceptor logging;

    private NetWorkFactory() {
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(UavApplication.getCurrentContext()));
        cacheDirectory = new File(UavApplication.getCurrentContext().getCacheDir().getAbsolutePath(), "HttpCache");
        logging = new HttpLoggingInterceptor();
        // Building here means the first getInstance call pays for creating two clients and two
        // Retrofit instances.
        getRetrofit();
        getRetrofitApp();
    }

    public static NetWorkFactory getInstance() {
        if (netWorkManager == null) {
            netWorkManager = new NetWorkFactory();
        }

        return netWorkManager;
    }

    public void clearCookie() {
        cookieJar.clear();
    }

    /**
     * Each call builds a separate OkHttpClient with 60-second connect, read and write timeouts.
     * Each client points its Cache at the same HttpCache directory and uses the shared cookie jar.
     */
    private OkHttpClient newOKHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                // OkHttp header lookup ignores case, so a Content-type header from @Headers counts
                // as present and is kept unchanged.
                if (null == request.header("Content-Type")) {
                    Request newRequest = request.newBuilder().header
                            ("Content-Type", "application/json;charset=UTF-8").build();
                    return chain.proceed(newRequest);
                } else {
                    return chain.proceed(request);
                }
            }
        };

        //1.添加请求头Content-Type
        builder.addInterceptor(interceptor);

        //2.设置指定目录下的HttpCache的缓存
        //通过一个目录httpCache指定缓存路径（内部也是LruCache算法）
        builder.cache(new Cache(cacheDirectory, 10 * 1024 * 1024));

        //3.设置Cookie
        builder.cookieJar(cookieJar);

        //4.添加日志拦截器（不记录请求体，避免密码等敏感信息写入日志）
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Application interceptors run in the order they were added, so the logger sees the
        // request after the Content-Type default has been applied.
        builder.addInterceptor(logging);
        return builder.build();
    }

    public Retrofit getRetrofit() {
        if (null == retrofit) {

            // Retrofit asks converter factories in order and uses the first that returns a
            // converter. FileConverterFactory therefore gets the first chance, and Gson handles
            // the remaining types.
            retrofit = new Retrofit.Builder()
                    .client(newOKHttpClient())
                    .addConverterFactory(new FileConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(MYSERVICE_WEBVIEW_BASE_URL)
                    .build();
        }

        return retrofit;
    }

    public Retrofit getRetrofitApp() {
        if (null == retrofitApp) {

            retrofitApp = new Retrofit.Builder()
                    .client(newOKHttpClient())
                    .addConverterFactory(new FileConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(MYSERVICE_WEBVIEW_BASE_URL)
                    .build();
        }

        return retrofitApp;
    }

    /**
     * Logs the base URL only when this instance is first built.
     */
    public Retrofit getRetrofitForWebview() {
        if (null == retrofitForWebView) {
            Log.i("getRetrofit", "getRetrofit: " + MYSERVICE_WEBVIEW_BASE_URL);
            retrofitForWebView = new Retrofit.Builder()
                    .client(newOKHttpClient())
                    .addConverterFactory(new FileConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(MYSERVICE_WEBVIEW_BASE_URL)
                    .build();
        }

        return retrofitForWebView;
    }


    /**
     * Returns the cookies from the shared jar that match url. HttpUrl.parse accepts only http and
     * https URLs.
     */
    public List<Cookie> getCookies(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        return cookieJar.loadForRequest(httpUrl);
    }
}
