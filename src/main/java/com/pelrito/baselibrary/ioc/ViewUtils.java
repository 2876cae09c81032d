/*
 * Binds click handlers by reflection. inject scans the methods declared on the activity's own
 * class for @OnClick, looks up each listed id in the current layout, and attaches a listener that
 * invokes the method with the clicked view. If the method also carries @CheckNet, the listener
 * asks ConnectivityManager first. When no connected network is found, it shows a toast instead of
 * calling the method.
 */
package com.pelrito.baselibrary.ioc;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 事件注入：把 Activity 里带 @OnClick 的方法绑定为对应 id 控件的点击事件，
 * 方法同时带 @CheckNet 时，只有网络可用才执行，否则提示没有网络。
 * 控件字段与布局由 BaseActivity 里的 xUtils 注入负责，这里不重复绑定。
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        // getDeclaredMethods leaves out superclass methods, so @OnClick methods in a parent
        // activity are not bound; views that are not found are skipped, so inject must run after
        // the layout is set.
        for (Method method : activity.getClass().getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            boolean checkNet = method.getAnnotation(CheckNet.class) != null;
            for (int viewId : onClick.value()) {
                View view = activity.findViewById(viewId);
                if (view != null) {
                    view.setOnClickListener(new DeclaredOnClickListener(activity, method, checkNet));
                }
            }
        }
    }

    private static class DeclaredOnClickListener implements View.OnClickListener {
        private final Object mTarget;
        private final Method mMethod;
        private final boolean mCheckNet;

        DeclaredOnClickListener(Object target, Method method, boolean checkNet) {
            mTarget = target;
            mMethod = method;
            mCheckNet = checkNet;
            // Lets private annotated methods be invoked.
            mMethod.setAccessible(true);
        }

        @Override
        public void onClick(View v) {
            // The network check runs on each tap, not at inject time, so it reflects the
            // connection at the moment of the click.
            if (mCheckNet && !isNetworkAvailable(v.getContext())) {
                Toast.makeText(v.getContext(), "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
                return;
            }
            // The method must take exactly one View parameter; any other signature makes invoke
            // throw IllegalArgumentException, which is not caught here.
            try {
                // 点击方法的参数是被点击的控件
                mMethod.invoke(mTarget, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Could not execute @OnClick method " + mMethod.getName(), e);
            } catch (InvocationTargetException e) {
                // The method's own exception is unwrapped so unchecked exceptions and errors
                // surface unchanged, while checked ones are wrapped together with the method name.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException("Could not execute @OnClick method " + mMethod.getName(), cause);
            }
        }
    }

    /**
     * Returns false when the service is missing, when there is no active network, or when the
     * active network exists but is not connected.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
