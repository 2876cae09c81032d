/*
 * Drives the flight-application state screen for an account with no company verification and no
 * drones, using the Robolectric helpers of FlyTestSupport. The first test opens it from the fly
 * tab, then hands back results from the company verification screen and from the drone-adding
 * screen through returnResult. Each result must switch its own section: the verify button gives
 * way to the waiting notice, and the add button gives way to the done text. The second test
 * recreates the screen and expects its content container to hold a single child, so a
 * configuration change does not stack a second state view.
 */
package com.pelrito.uav.flyapply;

import static com.pelrito.uav.user.ProfileTestSupport.pickPhoto;
import static com.pelrito.uav.user.ProfileTestSupport.runUntilFinishing;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.pelrito.uav.R;
import com.pelrito.uav.activity.AddNewUAVActivity;
import com.pelrito.uav.activity.AddNewUAVActivityTest;
import com.pelrito.uav.activity.MainActivity;
import com.pelrito.uav.activity.ScreensSupport;
import com.pelrito.uav.auth.CompanyAuthActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class FlyApplyStateActivityTest extends FlyTestSupport {

    @Test
    public void showsAnUnverifiedCompanyWhatIsMissingAndWhatItSupplied() throws Exception {
        MainActivity main = openTab("feiyue", "feiyue123", R.id.rb_fly);
        click(main, R.id.bt_fly_apply);
        final FlyApplyStateActivity state = next(main, FlyApplyStateActivity.class).get();
        assertEquals(View.VISIBLE, state.findViewById(R.id.btn_auth).getVisibility());
        // the drone list is asked for with the screen: feiyue has none
        waitFor(() -> state.findViewById(R.id.btn_plane_add).getVisibility() == View.VISIBLE);
        // Once the add button shows, loading is over. The spinner is INVISIBLE, keeping its space,
        // while the done text is GONE.
        assertEquals(View.INVISIBLE, state.findViewById(R.id.pb_plane_loading).getVisibility());
        assertEquals(View.GONE, state.findViewById(R.id.text_plane_done).getVisibility());

        // back from sending the verification: under review only
        click(state, R.id.btn_auth);
        CompanyAuthActivity auth = next(state, CompanyAuthActivity.class).get();
        type(auth, R.id.input_company_name, "飞越无人机服务有限公司");
        type(auth, R.id.input_company_legal, "赵飞");
        type(auth, R.id.input_company_license, "91310000MA1FL0XX2B");
        pickPhoto(auth, R.id.button_company_license);
        menu(auth, R.id.action_submit);
        // This must run before returnResult, which asserts that the screen is finishing before it
        // passes the result code and intent back.
        runUntilFinishing(auth);
        returnResult(state, auth);
        assertEquals(View.GONE, state.findViewById(R.id.btn_auth).getVisibility());
        assertEquals(View.VISIBLE, state.findViewById(R.id.auth_state_waiting).getVisibility());

        // back from adding a drone: the list is asked for again
        click(state, R.id.btn_plane_add);
        AddNewUAVActivity add = next(state, AddNewUAVActivity.class).get();
        AddNewUAVActivityTest.fill(add, "UAS-310000-0001");
        click(add, R.id.image_add_uav_photo);
        ScreensSupport.tapInDialog("从相册选择");
        ScreensSupport.answerAlbum(add);
        click(add, R.id.right_save_tv);
        waitFor(add::isFinishing);
        // The returned result makes the state screen ask for the drone list again. The list now
        // has one entry, so the done text replaces the add button.
        returnResult(state, add);
        waitFor(() -> state.findViewById(R.id.text_plane_done).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, state.findViewById(R.id.btn_plane_add).getVisibility());
    }

    @Test
    public void showsOneStateAfterRotation() throws Exception {
        login("feiyue", "feiyue123");
        ActivityController<FlyApplyStateActivity> state = open(FlyApplyStateActivity.class, null);
        // recreate() runs the destroy and create cycle of a configuration change, and settle()
        // lets any reload finish before the children are counted.
        state.recreate();
        settle();
        assertEquals(1, ((ViewGroup) state.get().findViewById(R.id.content)).getChildCount());
    }
}
