/*
 * Covers login: a good login opens the main screen and keeps account and password in the
 * sp_LoginActivity preferences, a wrong password shows the server's message, blank fields are
 * refused, and a kept account logs in by itself on the next start. UavApplication.getUser_2() is
 * read as the logged-in user and is null when no one is logged in.
 */
package com.pelrito.uav.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends UavTestSupport {

    @Test
    public void logsInAndKeepsTheAccount() throws Exception {
        // The returned intent is the one the login screen started after success.
        Intent next = login("lantian", "lantian123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("sp_LoginActivity", Context.MODE_PRIVATE);
        // Both keys are written in plain text into the sp_LoginActivity preferences.
        assertEquals("lantian", sp.getString("login_account", null));
        assertEquals("lantian123", sp.getString("login_password", null));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.input_account, "lantian");
        type(activity, R.id.input_password, "nope");
        click(activity, R.id.btn_login);
        // The message comes from the server's reply, so the test waits for it.
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        assertNull(UavApplication.getUser_2());
        // A refused login keeps the login screen open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An account of only spaces is refused as if empty.
        type(activity, R.id.input_account, "  ");
        type(activity, R.id.input_password, "lantian123");
        click(activity, R.id.btn_login);
        // No wait is needed: the check runs on the click, before any request.
        assertEquals(activity.getString(R.string.login_toast_no_account), lastToast());
        type(activity, R.id.input_account, "lantian");
        type(activity, R.id.input_password, "");
        settle();   // xUtils drops a click within 300 ms of the last one
        click(activity, R.id.btn_login);
        assertEquals(activity.getString(R.string.login_toast_no_password), lastToast());
        // Lets any queued work run before checking that no user was set.
        settle();
        assertNull(UavApplication.getUser_2());
    }

    @Test
    public void keptAccountLogsInByItselfAndAStalePasswordIsDropped() throws Exception {
        final SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("sp_LoginActivity", Context.MODE_PRIVATE);
        // commit() writes the values at once, so the login screen reads them when it is built just
        // below.
        sp.edit().putString("login_account", "zhangwei").putString("login_password", "zhangwei123").commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> UavApplication.getUser_2() != null);
        assertEquals("zhangwei", UavApplication.getUser_2().userName);
        assertEquals(MainActivity.class.getName(), opened(activity));

        // next start with a password the server no longer takes
        UavApplication.setUser(null);
        sp.edit().putString("login_password", "stale").commit();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // A rejected kept password is removed from the preferences, which is the sign that the
        // second attempt has finished.
        waitFor(() -> !sp.contains("login_password"));
        assertNull(UavApplication.getUser_2());
        // The account name stays so it can be filled in again.
        assertEquals("zhangwei", sp.getString("login_account", null));
    }
}
