/*
 * Holds the app and server version strings as mutable static fields.
 */
package com.pelrito.uav.base;

public class AppRuntime {
    /**
     * app当前版本号
     * pelritoUAV app应用的版本号
     */
    public static String appVersion="2.0.2";
    /**
     * server当前版本号
     */
    public static String serverVersion="1.0";
}
