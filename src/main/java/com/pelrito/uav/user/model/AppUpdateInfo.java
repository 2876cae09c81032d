/*
 * Holds the server's reply to a version check, with the offered release in app, and decides
 * whether an update applies by comparing version strings as numbers.
 */
package com.pelrito.uav.user.model;

public class AppUpdateInfo {

    /**
     * Details of the release the server offers.
     */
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
        // Compared number by number, so "v2.10.0" is newer than "v2.9.0"; currentAppVersion must
        // be non-null once app is present.
        return !latestVersion && app != null && compareVersion(currentAppVersion, app.appVersion) < 0;
    }

    /**
     * Keeps only digits and dots, splits on dots and compares part by part, reading a missing or
     * empty part as 0; "v2.0.7" against "v2.0.10" gives -1 because 7 < 10, and "2.0" against
     * "2.0.0" gives 0.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }
}
