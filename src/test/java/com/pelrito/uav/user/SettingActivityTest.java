/*
 * Checks that SettingActivity shows the app version and that its airport-area notify switch starts
 * on. Turning the switch off is stored through NotifySettingUtils and survives into a freshly
 * built activity. Checking for updates shows an ApkUpdateDialog naming the server's newer version.
 */
package com.pelrito.uav.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrito.uav.R;
import com.pelrito.uav.update.ApkUpdateDialog;
import com.pelrito.uav.utils.NotifySettingUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingActivityTest extends ProfileTestSupport {

    @Test
    public void showsVersionKeepsTheNotifySwitchAndOffersTheUpdate() throws Exception {
        login("zhangwei", "zhangwei123");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("v2.0.7", text(activity, R.id.version_txt));
        // The switch shows its state by being selected.
        assertTrue(activity.findViewById(R.id.sw_airport_area).isSelected());
        activity.findViewById(R.id.sw_airport_area).performClick();
        assertFalse(NotifySettingUtils.isNotifyOn(activity));
        // A second activity reads the stored setting back, so its switch must be off.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(again.findViewById(R.id.sw_airport_area).isSelected());

        // the seed's newest version v2.0.8 is newer than the app's v2.0.7
        click(again, R.id.check_update);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ApkUpdateDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(again.getString(R.string.apk_update_message_normal, "v2.0.8"),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.message)));
    }
}
