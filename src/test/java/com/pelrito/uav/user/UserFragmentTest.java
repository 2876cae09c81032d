/*
 * Tests the profile tab of MainActivity: it shows the account's name, counts and avatar, and each
 * entry opens its screen. A company account hides the sex mark and the verify button and reaches
 * UserDetailActivity. An unverified personal account gets a visible verify button leading to
 * personal verification and has no detail screen. The illegal-record entry hands its count on and
 * opens nothing until that count has arrived.
 */
package com.pelrito.uav.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.activity.MainActivity;
import com.pelrito.uav.activity.MyFlierActivity;
import com.pelrito.uav.activity.MyUAVActivity;
import com.pelrito.uav.flyapply.FlyApplyRecordActivity;
import com.pelrito.uav.flyapply.FlyApplyRecordListActivity;
import com.pelrito.uav.flyapply.IllFlyRecordListActivity;

import org.junit.Test;

import java.io.File;

public class UserFragmentTest extends ProfileTestSupport {

    /** Opens the profile tab of MainActivity (logged in as the given account). */
    static MainActivity openUserTab(String account, String password) throws Exception {
        MainActivity main = openMain(account, password);
        ((RadioGroup) main.findViewById(R.id.rg_group)).check(R.id.rb_mine);
        return main;
    }

    @Test
    public void showsTheCompanyUserWithCountsAndOpensItsScreens() throws Exception {
        final MainActivity main = openUserTab("lantian", "lantian123");
        // tapped before GET /rest/uavCount has answered: nothing opens yet
        main.findViewById(R.id.illegal_record).performClick();
        assertNull(opened(main));

        final TextView foul = (TextView) main.findViewById(R.id.uav_foul);
        // The avatar is saved as head-1.png in the app's files folder; a non-zero length shows the
        // download has finished.
        final File header = new File(main.getFilesDir(), "head-1.png");
        // Waiting for both the illegal count of 2 and the avatar file lets the checks below read
        // settled views.
        waitFor(() -> "2".equals(text(foul)) && header.length() > 0);
        assertEquals("lantian", text(main, R.id.user_name));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.sex).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_auth).getVisibility());
        // Three UAVs and seven flight hours are lantian's other counts on the server.
        assertEquals("3", text(main, R.id.uav_count));
        assertEquals("7", text(main, R.id.uav_hour));

        click(main, R.id.illegal_record);
        Intent ill = shadowOf(main).getNextStartedActivity();
        assertEquals(IllFlyRecordListActivity.class.getName(), ill.getComponent().getClassName());
        // The shown illegal count of 2 is handed on as EXTRA_TOTAL; -1 would mean the extra is
        // missing.
        assertEquals(2, ill.getIntExtra(IllFlyRecordListActivity.EXTRA_TOTAL, -1));
        assertEquals(FlyApplyRecordListActivity.class.getName(), opens(main, R.id.flyer_apply_layout));
        assertEquals(FlyApplyRecordActivity.class.getName(), opens(main, R.id.fly_apply));
        assertEquals(MyUAVActivity.class.getName(), opens(main, R.id.my_plane));
        assertEquals(MyFlierActivity.class.getName(), opens(main, R.id.my_flyer));
        assertEquals(ReportActivity.class.getName(), opens(main, R.id.report));
        assertEquals(AboutActivity.class.getName(), opens(main, R.id.about));
        assertEquals(SettingActivity.class.getName(), opens(main, R.id.setting));
        assertEquals(UserDetailActivity.class.getName(), opens(main, R.id.authStatusLayout));
    }

    @Test
    public void unverifiedPersonalUserIsSentToPersonalVerification() throws Exception {
        MainActivity main = openUserTab("xiaoming", "xiaoming123");
        // Lets the login's replies arrive before the tab is read.
        settle();
        assertEquals("xiaoming", text(main, R.id.user_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_auth).getVisibility());
        // opens gives the class name of the started activity, or null when none started, as the
        // check below relies on.
        assertTrue(opens(main, R.id.btn_auth).endsWith("auth.PersonalAuthActivity"));
        // only company users have a detail screen
        assertNull(opens(main, R.id.authStatusLayout));
    }
}
