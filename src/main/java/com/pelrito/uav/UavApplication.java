/*
 * Holds process-wide state. onCreate stores the Application as a static context and initializes
 * xUtils, and static accessors keep the logged-in user. All of it lives only in memory and is
 * empty again after the process restarts.
 */
package com.pelrito.uav;

import android.app.Application;
import android.content.Context;

import com.pelrito.uav.user.model.User;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils，并在内存里保存当前登录的用户（退出登录时为 null）。
 */
public class UavApplication extends Application {

    private static UavApplication sInstance;

    /**
     * 当前登录的用户，只在内存中保存
     */
    private static User sUser;

    /**
     * 热修复补丁版本号，负数表示没有补丁（本应用没有打补丁的机制，所以一直是 -1）
     */
    private static int sHfVersion = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before x.Ext.init; getCurrentContext returns null if called before this point.
        sInstance = this;
        x.Ext.init(this);
    }

    /**
     * 应用的 Context（Application 本身）
     */
    public static Context getCurrentContext() {
        return sInstance;
    }

    /**
     * 当前登录的用户，未登录为 null。
     * （没有同名的静态 getUser()：编译用的 android-all 里 ContextWrapper 有实例方法 getUser()，静态方法不能隐藏它。）
     */
    public static User getUser_2() {
        return sUser;
    }

    /**
     * Passing null marks the user as logged out; getUser_2 then returns null.
     */
    public static void setUser(User user) {
        sUser = user;
    }

    public static int getHfVersion() {
        return sHfVersion;
    }
}
