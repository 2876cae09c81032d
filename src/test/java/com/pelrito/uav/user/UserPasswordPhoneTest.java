/*
 * Tests the change-password and change-phone screens reached from lantian's company profile. open
 * logs in, taps the given row of UserDetailActivity and returns the started screen. getSmsCode
 * asks the server to send a code to the new number. A wrong old password or SMS code shows the
 * server's message and leaves both the app's current user and the server's record as they were. A
 * right code changes the phone in both.
 */
package com.pelrito.uav.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Change password and change phone, opened from the company profile (UserDetailActivity). */
public class UserPasswordPhoneTest extends ProfileTestSupport {

    private static <T extends Activity> T open(Class<T> screen, int button) throws Exception {
        login("lantian", "lantian123");
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        click(detail, button);
        return next(detail, screen).get();
    }

    /** The code button is a WaitingButton: its inner button takes the click. */
    private static void getSmsCode(ChangePhoneActivity activity) throws Exception {
        Thread.sleep(300);
        activity.findViewById(R.id.btn_get_verify_code).findViewById(R.id.btn_main).performClick();
        // The server keeps the last code sent to each number; waiting for it shows the request
        // arrived.
        waitFor(() -> server.lastSmsCode("13800000099") != null);
    }

    @Test
    public void wrongOldPasswordShowsTheServerMessage() throws Exception {
        ChangePwdActivity activity = open(ChangePwdActivity.class, R.id.ln_change_pwd);
        type(activity, R.id.old_pwd, "wrong123");
        type(activity, R.id.new_pwd, "changed789");
        type(activity, R.id.new_pwd_again, "changed789");
        click(activity, R.id.post_button);
        waitFor(() -> "原密码错误".equals(lastToast()));
        assertFalse(activity.isFinishing());
        // The server still holds the old password, so the refused change stored nothing.
        assertEquals("lantian123", serverUser("lantian").get("password").getAsString());
    }

    @Test
    public void changesThePhoneWithTheSmsCode() throws Exception {
        final ChangePhoneActivity activity = open(ChangePhoneActivity.class, R.id.ln_change_phone);
        // Only the last four digits of the current phone 13800000001 are shown.
        assertEquals("****0001", text(activity, R.id.old_phone));
        type(activity, R.id.new_phone, "13800000099");
        getSmsCode(activity);
        type(activity, R.id.code, server.lastSmsCode("13800000099"));
        click(activity, R.id.post_button);
        waitFor(() -> "已修改绑定手机号".equals(lastToast()));
        // The latest dialog is closed again once the reply has come.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("13800000099", UavApplication.getUser_2().phone);
        assertEquals("13800000099", serverUser("lantian").get("phone").getAsString());
        waitFor(activity::isFinishing);
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        ChangePhoneActivity activity = open(ChangePhoneActivity.class, R.id.ln_change_phone);
        type(activity, R.id.new_phone, "13800000099");
        getSmsCode(activity);
        // Picks a code sure to differ from the one sent: 000000, or 111111 when 000000 was the
        // code.
        type(activity, R.id.code, "000000".equals(server.lastSmsCode("13800000099")) ? "111111" : "000000");
        click(activity, R.id.post_button);
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 13800000001 is lantian's phone before the test, unchanged in the app and on the server.
        assertEquals("13800000001", UavApplication.getUser_2().phone);
        assertEquals("13800000001", serverUser("lantian").get("phone").getAsString());
    }
}
