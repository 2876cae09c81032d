/*
 * Downloads one image off the main thread with HttpURLConnection, stores it in an LruCache
 * supplied by the caller, and sets it on an ImageView that is held only weakly. doInBackground
 * fetches and caches the image, then onPostExecute runs on the main thread and shows the result.
 * Because the cache is passed in, several loaders can share one cache, and callers can check
 * getBitmapFromMemoryCache before starting a task.
 */
package com.pelrito.uav.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步下载一张网络图片，放入内存缓存（以 URL 为键）并显示到 ImageView 上。
 * 一个实例只能 execute 一次。
 */
public class AsyncImageLoader extends AsyncTask<String, Void, Bitmap> {

    /**
     * The weak reference keeps a pending download from holding the view alive. If the view is
     * collected, the result is simply not shown.
     */
    private final WeakReference<ImageView> mImageViewRef;
    private final LruCache<String, Bitmap> mLruCache;
    private String mUrl;

    public AsyncImageLoader(ImageView imageView, LruCache<String, Bitmap> lruCache) {
        mImageViewRef = new WeakReference<>(imageView);
        mLruCache = lruCache;
    }

    /**
     * 从内存缓存中取图片，没有返回 null
     */
    public Bitmap getBitmapFromMemoryCache(String url) {
        if (url == null) {
            return null;
        }
        return mLruCache.get(url);
    }

    private void addBitmapToMemoryCache(String url, Bitmap bitmap) {
        // Keeps the first bitmap stored for a URL. A later download of the same URL is still shown
        // but does not replace the cached copy.
        if (url != null && bitmap != null && mLruCache.get(url) == null) {
            mLruCache.put(url, bitmap);
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first parameter is used, and any extra URLs are ignored.
        mUrl = params.length > 0 ? params[0] : null;
        if (mUrl == null) {
            return null;
        }
        Bitmap bitmap = downloadBitmap(mUrl);
        addBitmapToMemoryCache(mUrl, bitmap);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = mImageViewRef.get();
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    private static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 yields null, so nothing is cached or shown.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            // decodeStream returns null for data that is not an image, and that null flows out as
            // a failed load.
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
