/*
 * Checks that confirming the logout dialog from the profile tab finishes MainActivity and clears
 * the app's current user. It also checks that the network cookies for the test server are gone,
 * and that the saved password is removed from the login preferences while the saved account name
 * stays.
 */
package com.pelrito.uav.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.activity.MainActivity;
import com.pelrito.uav.network.NetWorkFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LogoutDialogFragmentTest extends UavTestSupport {

    @Test
    public void logoutDropsTheUserThePasswordAndTheSession() throws Exception {
        MainActivity main = openMain("lantian", "lantian123");
        String base = server.baseUrl();
        settle();
        // Cookies must exist before logout, or the emptiness check after it would prove nothing.
        assertFalse(NetWorkFactory.getInstance().getCookies(base).isEmpty());

        click(main, R.id.rb_mine);
        click(main, R.id.logout_button);
        // The dialog is looked up by its fragment tag; if the app shows it under another tag this
        // gives null and the next step fails.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("LogoutDialogFragment");
        Thread.sleep(350);   // xUtils drops a click within 300 ms of the last one
        dialog.getView().findViewById(R.id.btn_ok).performClick();

        assertTrue(main.isFinishing());
        assertNull(UavApplication.getUser_2());
        assertTrue(NetWorkFactory.getInstance().getCookies(base).isEmpty());
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("sp_LoginActivity", Context.MODE_PRIVATE);
        assertEquals("lantian", sp.getString("login_account", null));
        assertFalse(sp.contains("login_password"));
    }
}
