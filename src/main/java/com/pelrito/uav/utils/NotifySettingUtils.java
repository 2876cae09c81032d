/*
 * Reads and writes one boolean in a private preferences file. isNotifyOn returns true until
 * setNotifyOn has stored a value. setNotifyOn uses apply, so the in-memory value changes at once
 * and the disk write happens asynchronously.
 */
package com.pelrito.uav.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 消息通知开关，保存在 SharedPreferences 里，默认打开
 */
public class NotifySettingUtils {

    private static final String PREFS_NAME = "notify_setting";
    private static final String KEY_NOTIFY_ON = "notify_on";

    public static boolean isNotifyOn(Context context) {
        return getPrefs(context).getBoolean(KEY_NOTIFY_ON, true);
    }

    public static void setNotifyOn(Context context, boolean on) {
        getPrefs(context).edit().putBoolean(KEY_NOTIFY_ON, on).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
