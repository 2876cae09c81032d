package com.pelrito.uav.user.model;

public class AppUpdateInfo {

    public static class AppInfo {
        public String appVersion;
        public String downloadUrl;
        public String releaseTime;
        public String appVersionDesc;
        public int appVersionType;
        public int status;
    }

    public String currentAppVersion;
    public int currentAppStatus;
    public boolean latestVersion;
    public AppInfo app;

    public boolean isUpdateAvailable() {
        // Plain string comparison, so "v2.10.0" sorts before "v2.9.0"; currentAppVersion must be
        // non-null once app is present.
        return !latestVersion && app != null && currentAppVersion.compareTo(app.appVersion) < 0;
    }
}
