/*
 * Tests the app update check against the newest version set on the test server: a newer version is
 * offered in a dialog that can be cancelled and whose update button queues a download, a forced
 * update shown in the main screen can only quit and logs out, versions are compared number by
 * number, and the settings screen says the app is current when nothing is newer.
 */
package com.pelrito.uav.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.activity.MainActivity;
import com.pelrito.uav.login.LoginActivity;
import com.pelrito.uav.update.ApkUpdateDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ApkUpdateControllerTest extends UavTestSupport {

    /**
     * Among the dialogs shown so far, finds a showing ApkUpdateDialog whose message equals text,
     * or returns null.
     */
    private static ApkUpdateDialog updateDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ApkUpdateDialog && dialog.isShowing() && text.equals(text(dialog.findViewById(R.id.message)))) {
                return (ApkUpdateDialog) dialog;
            }
        }
        return null;
    }

    private static ApkUpdateDialog awaitDialog(String text) throws Exception {
        // Waits for the dialog, then looks it up again, since the condition does not hand back
        // what it found.
        waitFor(() -> updateDialog(text) != null);
        return updateDialog(text);
    }

    @Test
    public void newerVersionAtStartIsOfferedAndUpdateStartsTheDownload() throws Exception {
        // the seed's newest version v2.0.8 is newer than the app's v2.0.7
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ApkUpdateDialog dialog = awaitDialog(activity.getString(R.string.apk_update_message_normal, "v2.0.8"));
        // A normal update can be dismissed.
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // One click queues exactly one download.
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        // The download URL is the server's base URL plus the file name built from the version.
        assertEquals(server.baseUrl() + "download/uav-v2.0.8.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("v2.0.8.apk"));
    }

    @Test
    public void forcedUpdateInMainCanOnlyQuitAndLogsOut() throws Exception {
        Intent next = login("lantian", "lantian123");
        // Lets the login screen's own check finish before the server's newest version is raised.
        settle();
        server.setNewestApp("v2.0.9", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ApkUpdateDialog dialog = awaitDialog(main.getString(R.string.apk_update_message_force, "v2.0.9"));
        // A forced update cannot be dismissed, and its negative button reads quit.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(main.getString(R.string.apk_update_btn_quit), text(dialog.getButton(Dialog.BUTTON_NEGATIVE)));

        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // Runs 300 ms of queued main-looper work after quit so the delayed steps happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(main.isFinishing());
        assertNull(UavApplication.getUser_2());
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("sp_LoginActivity", Context.MODE_PRIVATE);
        // Quitting also drops the kept password, so the next start does not log in by itself.
        assertFalse(sp.contains("login_password"));
    }

    @Test
    public void aLongerPatchNumberIsOfferedAsNewer() throws Exception {
        // Compared number by number, v2.0.10 is newer than v2.0.7 since 10 > 7; compared as text,
        // "v2.0.10" would sort first because '1' comes before '7'.
        server.setNewestApp("v2.0.10", 1);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(activity, R.id.check_update);
        awaitDialog(activity.getString(R.string.apk_update_message_normal, "v2.0.10"));
    }

    @Test
    public void settingsSaysNewestWhenNothingIsNewer() throws Exception {
        server.setNewestApp("v2.0.7", 1);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(activity, R.id.check_update);
        waitFor(() -> activity.getString(R.string.apk_update_toast_latest_version).equals(lastToast()));
        // With nothing newer no dialog is shown at all, only the toast.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
