/*
 * Runs the in-app update flow. checkApkUpdate asks UserPresenter for update info, stores it, and
 * shows ApkUpdateDialog with this controller as its listener when an update is available.
 * onUpdateClick switches the dialog to loading, queues a DownloadManager download into the
 * external Downloads folder, and registers a one-shot completion receiver. The receiver installs
 * only if the download succeeded and the APK has the same package name and signatures as the
 * installed app. If not, it shows the prompt again for a forced update or closes the dialog.
 * onQuitClick passes control to OnQuitCallback.
 */
package com.pelrito.uav.user;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.update.ApkUpdateDialog;
import com.pelrito.uav.user.model.AppUpdateInfo;
import com.pelrito.uav.user.web.UserCallbackView;
import com.pelrito.uav.user.web.UserPresenter;

import java.io.File;
import java.util.Arrays;

public class ApkUpdateController implements ApkUpdateDialog.OnButtonClickListener {

    private Context context;
    private ApkUpdateDialog updateDialog;
    private DownloadManager downloadManager;
    private DownloadCompleteReceiver receiver;

    /**
     * Id returned by enqueue. validDownload uses it to look up this download's status.
     */
    private long downloadId;
    private AppUpdateInfo updateInfo;
    private OnQuitCallback onQuitCallback;
    /**
     * Set in onUpdateClick. Version 2.1, for example, gives Download/<prefix>_2.1.apk under
     * external storage.
     */
    private File apkFile;

    public ApkUpdateController(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        updateDialog = new ApkUpdateDialog(context);
    }

    /**
     * showHints adds the "checking" and "already latest" toasts, for a manual check as opposed to
     * a silent one.
     */
    public void checkApkUpdate(final boolean showHints) {
        if (showHints) {
            Toast.makeText(context, R.string.apk_update_toast_checking, Toast.LENGTH_SHORT).show();
        }

        UserPresenter userPresenter = new UserPresenter();
        userPresenter.checkAppUpdate("CheckAppUpdate", new UserCallbackView() {
            @Override
            protected void onCheckAppUpdate(AppUpdateInfo updateInfo) {
                ApkUpdateController.this.updateInfo = updateInfo;
                // The info is stored before this check, so onUpdateClick and the receiver can read
                // it later.
                if (updateInfo.isUpdateAvailable()) {
                    updateDialog.setUpdateInfo(updateInfo);
                    updateDialog.setOnClickListener(ApkUpdateController.this);
                    updateDialog.showUpdateInfo();
                } else if (showHints) {
                    Toast.makeText(context, R.string.apk_update_toast_latest_version, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setOnQuitCallback(OnQuitCallback onQuitCallback) {
        this.onQuitCallback = onQuitCallback;
    }

    @Override
    public void onUpdateClick() {
        updateDialog.showLoading();
        // Depends on updateInfo from checkApkUpdate. The dialog, and so this click, only appears
        // after that has been set.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfo.app.downloadUrl));

        apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                Environment.DIRECTORY_DOWNLOADS + "/e飞服务_" +  updateInfo.app.appVersion + ".apk");
        request.setDestinationUri(Uri.fromFile(apkFile));
        request.setTitle("e飞服务(" + updateInfo.app.appVersion + ")");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");

        receiver = new DownloadCompleteReceiver();
        // The receiver is registered before enqueue so the completion broadcast cannot arrive
        // before anyone is listening.
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        downloadId = downloadManager.enqueue(request);
    }

    @Override
    public void onQuitClick() {
        if (onQuitCallback != null) {
            // With no callback set, a quit click does nothing and the forced dialog stays open.
            updateDialog.dismiss();
            onQuitCallback.onQuit();
        }
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first makes the receiver one-shot. Clearing the field drops the
            // reference to it.
            context.unregisterReceiver(receiver);
            receiver = null;

            // validDownload runs first, so the signature check only reads a file that
            // DownloadManager reports as complete.
            if (validDownload(downloadId) && hasAppSignature(context, apkFile)) {
                updateDialog.dismiss();
                Intent downloadApkIntent = new Intent(Intent.ACTION_VIEW);
                downloadApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                downloadApkIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                context.startActivity(downloadApkIntent);
            } else {
                // 如果当前APP已过期，更新失败的话依然显示升级提示
                if (updateInfo.currentAppStatus == 0 || updateInfo.app.status == 3) {
                    // This is the same force condition used in ApkUpdateDialog.setUpdateInfo. With
                    // currentAppStatus 0, for example, a failed download brings the prompt back.
                    updateDialog.showUpdateInfo();
                } else {
                    updateDialog.dismiss();
                }
                Toast.makeText(context, R.string.apk_update_toast_download_failed, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Returns false for a missing file, an archive that cannot be parsed, a different package
         * name, an empty signature list, or an installed package that cannot be found.
         * Arrays.equals compares the Signature arrays element by element, so their order matters.
         */
        private boolean hasAppSignature(Context context, File file) {
            if (file == null || !file.isFile()) {
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            try {
                PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                        && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Only STATUS_SUCCESSFUL counts. A missing row or any other status returns false. The
         * finally block closes the cursor on every path.
         */
        private boolean validDownload(long downloadId) {
            DownloadManager downloadManager = ApkUpdateController.this.downloadManager;
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            try {
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        return true;
                    }
                }
            } finally {
                cursor.close();
            }
            return false;
        }
    }

    public interface OnQuitCallback {
        void onQuit();
    }
}
