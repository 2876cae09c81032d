/*
 * Logs in as a verified company and taps the verification state on the user detail screen. The
 * verification info screen that opens must show the company name, type, legal person and licence
 * number.
 */
package com.pelrito.uav.auth;

import static org.junit.Assert.assertEquals;

import com.pelrito.uav.R;
import com.pelrito.uav.user.ProfileTestSupport;
import com.pelrito.uav.user.UserDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class AuthInfoActivityTest extends ProfileTestSupport {

    @Test
    public void verifiedCompanyOpensItsVerificationInfo() throws Exception {
        login("lantian", "lantian123");
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        click(detail, R.id.verify_state);
        AuthInfoActivity info = next(detail, AuthInfoActivity.class).get();
        final File licence = new File(info.getFilesDir(), "license-1.png");
        // The test waits until license-1.png in the screen's files directory has content, then
        // settles. This way the four fields are read only after the picture work has run.
        waitFor(() -> licence.length() > 0);
        settle();
        assertEquals("蓝天航拍科技有限公司", text(info, R.id.info_1));
        assertEquals("企业", text(info, R.id.info_2));
        assertEquals("王建国", text(info, R.id.info_3));
        assertEquals("91440300MA5D8K2X1Q", text(info, R.id.info_4));
    }
}
