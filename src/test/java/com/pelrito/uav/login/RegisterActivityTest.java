/*
 * Registers a company account through the sign-up screen, checking that the agreement box and then
 * a wrong SMS code each stop sign-up before a good code succeeds. The second test checks the code
 * button's countdown after a badly formed phone number was refused first.
 */
package com.pelrito.uav.login;

import static com.pelrito.uav.user.ProfileTestSupport.serverUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelrito.uav.R;
import com.pelrito.uav.UavTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class RegisterActivityTest extends UavTestSupport {

    /**
     * An 11-digit number; the second test also uses this number minus its last digit to be
     * refused.
     */
    private static final String PHONE = "13912345678";

    @Test
    public void registersACompanyWithTheSmsCodeAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_register);
        RegisterActivity activity = next(login, RegisterActivity.class).get();

        type(activity, R.id.input_phone, PHONE);
        View codeButton = activity.findViewById(R.id.btn_get_verify_code);
        codeButton.findViewById(R.id.btn_main).performClick();
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        // Once a code is sent, the button shows its waiting label.
        assertEquals(View.VISIBLE, codeButton.findViewById(R.id.txt_waiting).getVisibility());

        type(activity, R.id.input_account, "newcorp");
        type(activity, R.id.input_password, "newcorp123");
        // The company type is stored by the server as type 2, checked below.
        activity.findViewById(R.id.type_corporate).performClick();
        // A leading x makes the code wrong while the rest of the form is valid.
        type(activity, R.id.input_code, "x" + server.lastSmsCode(PHONE));
        settle();   // xUtils drops a click within 300 ms of the last one
        click(activity, R.id.btn_register);
        // The unticked agreement is refused first, as a toast with no server reply awaited.
        assertEquals(activity.getString(R.string.register_toast_no_check_agreement), lastToast());

        click(activity, R.id.check_agreement);
        settle();
        click(activity, R.id.btn_register);
        waitFor(() -> "验证码错误或已失效".equals(lastToast()));
        // A wrong code leaves the screen open for another try.
        assertFalse(activity.isFinishing());

        type(activity, R.id.input_code, server.lastSmsCode(PHONE));
        settle();
        click(activity, R.id.btn_register);
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.register_toast_succeed), lastToast());
        JsonObject user = serverUser("newcorp");
        assertEquals(PHONE, user.get("phone").getAsString());
        assertEquals(2, user.get("type").getAsInt());
        // The new account can log in with the password it was made with.
        assertNotNull(login("newcorp", "newcorp123"));
    }

    @Test
    public void aCodeAskedForAgainAfterARefusalCountsDownOnce() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_register);
        RegisterActivity activity = next(login, RegisterActivity.class).get();
        View codeButton = activity.findViewById(R.id.btn_get_verify_code);
        // Ten digits, one short, so the phone check refuses it.
        type(activity, R.id.input_phone, "1391234567");
        press(codeButton.findViewById(R.id.btn_main));
        waitFor(() -> "请输入正确的手机号码".equals(lastToast()));

        type(activity, R.id.input_phone, PHONE);
        press(codeButton.findViewById(R.id.btn_main));
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        // Runs two seconds of queued main-looper work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The label must read the waiting text for 8, which the test name takes as the sign that
        // only one countdown is running after the refused press.
        assertEquals(activity.getString(R.string.view_btn_waiting_waiting, 8), text(codeButton, R.id.txt_waiting));
    }
}
