/*
 * Walks the forgotten-password path from the login screen: ask for an SMS code, read it from the
 * test server, submit account, code and new password, and then log in with the new password.
 */
package com.pelrito.uav.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.pelrito.uav.R;
import com.pelrito.uav.UavTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPasswordActivityTest extends UavTestSupport {

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_forget_password);
        ForgetPasswordActivity activity = next(login, ForgetPasswordActivity.class).get();

        type(activity, R.id.input_phone, "13800000002");
        // The code button is a compound view, so the click goes to its inner btn_main.
        activity.findViewById(R.id.btn_get_verify_code).findViewById(R.id.btn_main).performClick();
        // The server records each code it sends by phone number, so the test waits until one is
        // there and reads it back.
        waitFor(() -> server.lastSmsCode("13800000002") != null);
        type(activity, R.id.input_account, "zhangwei");
        type(activity, R.id.input_code, server.lastSmsCode("13800000002"));
        type(activity, R.id.input_password, "fresh456");
        settle();   // xUtils drops a click within 300 ms of the last one
        click(activity, R.id.btn_commit);
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.forget_pwd_reset_succeed), lastToast());
        // login returns the next screen's intent; a non-null one means the new password was
        // accepted.
        assertNotNull(login("zhangwei", "fresh456"));
    }
}
