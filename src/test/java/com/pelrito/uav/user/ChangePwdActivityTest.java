/*
 * Changes the password on the change-password screen, then starts the login screen again to check
 * that the automatic login uses the new password kept in the preferences.
 */
package com.pelrito.uav.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChangePwdActivityTest extends UavTestSupport {

    @Test
    public void theNextStartLogsInWithTheChangedPassword() throws Exception {
        login("zhangwei", "zhangwei123");
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(activity, R.id.old_pwd, "zhangwei123");
        type(activity, R.id.new_pwd, "changed789");
        type(activity, R.id.new_pwd_again, "changed789");
        // Lets the last click time pass before the submit click.
        settle();   // xUtils drops a click within 300 ms of the last one
        click(activity, R.id.post_button);
        // The screen finishes once the server accepts the change.
        waitFor(activity::isFinishing);

        // Logs the user out so the next login screen has to log in on its own.
        UavApplication.setUser(null);
        final SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("sp_LoginActivity", Context.MODE_PRIVATE);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Waits for either outcome, logged in or kept password dropped, so a failure is seen at
        // the asserts below rather than at the wait.
        waitFor(() -> UavApplication.getUser_2() != null || !sp.contains("login_password"));
        assertNotNull(UavApplication.getUser_2());
        // The kept password was replaced by the new one.
        assertEquals("changed789", sp.getString("login_password", null));
    }
}
