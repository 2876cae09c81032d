/*
 * Tests the company profile screen of lantian. The fields start disabled and the edit menu item
 * enables them. A successful save disables them again and stores the new values both in the app's
 * current user and in the server's record. A refused save keeps editing and leaves the old values,
 * and back then leaves editing without closing the screen.
 */
package com.pelrito.uav.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserDetailActivityTest extends ProfileTestSupport {

    @Test
    public void editsAndSavesTheCompanyProfile() throws Exception {
        login("lantian", "lantian123");
        final UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        assertEquals("lantian", text(activity, R.id.name));
        assertEquals("2017-06-01", text(activity, R.id.register_time));
        assertEquals("已认证", text(activity, R.id.verify_state));
        assertEquals("contact@lantian.example", text(activity, R.id.email));
        assertFalse(activity.findViewById(R.id.email).isEnabled());

        menu(activity, R.id.action_edit);
        assertTrue(activity.findViewById(R.id.email).isEnabled());
        type(activity, R.id.email, "office@lantian.example");
        type(activity, R.id.contact_phone, "13900000009");
        menu(activity, R.id.action_save);
        // The toast marks a finished save; only then is the email field disabled again.
        waitFor(() -> "已保存用户信息".equals(lastToast()));
        assertFalse(activity.findViewById(R.id.email).isEnabled());
        assertEquals("office@lantian.example", UavApplication.getUser_2().email);
        // serverUser reads the server's stored record, so these checks prove the save reached the
        // server and not only the app's copy.
        assertEquals("13900000009", serverUser("lantian").get("contactPhone").getAsString());
        assertEquals("office@lantian.example", serverUser("lantian").get("email").getAsString());
    }

    @Test
    public void refusedSaveKeepsEditingAndTheOldValues() throws Exception {
        login("lantian", "lantian123");
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        menu(activity, R.id.action_edit);
        type(activity, R.id.email, "not-an-email");
        menu(activity, R.id.action_save);
        waitFor(() -> "邮箱格式不正确".equals(lastToast()));
        assertTrue(activity.findViewById(R.id.email).isEnabled());
        // The app's current user keeps the old email, so nothing of the refused edit was applied.
        assertEquals("contact@lantian.example", UavApplication.getUser_2().email);
        // back leaves editing and shows the saved values again
        activity.onBackPressed();
        assertEquals("contact@lantian.example", text(activity, R.id.email));
        // Back while editing only leaves editing; the screen stays open.
        assertFalse(activity.isFinishing());
    }
}
