package com.pelrito.uav.flyapply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.pelrito.uav.R;
import com.pelrito.uav.activity.AddNewUAVActivity;
import com.pelrito.uav.activity.MainActivity;
import com.pelrito.uav.auth.CompanyAuthActivity;

import org.junit.Test;

public class FlyApplyStateActivityTest extends FlyTestSupport {

    @Test
    public void showsAnUnverifiedCompanyWhatIsMissing() throws Exception {
        MainActivity main = openTab("feiyue", "feiyue123", R.id.rb_fly);
        click(main, R.id.bt_fly_apply);
        final FlyApplyStateActivity state = next(main, FlyApplyStateActivity.class);
        assertEquals(View.VISIBLE, state.findViewById(R.id.btn_auth).getVisibility());
        // the drone list is asked for with the screen: feiyue has none
        waitFor(() -> state.findViewById(R.id.btn_plane_add).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, state.findViewById(R.id.pb_plane_loading).getVisibility());
        assertEquals(View.GONE, state.findViewById(R.id.text_plane_done).getVisibility());

        click(state, R.id.btn_auth);
        assertEquals(CompanyAuthActivity.class.getName(),
                shadowOf(state).getNextStartedActivity().getComponent().getClassName());
        click(state, R.id.btn_plane_add);
        assertEquals(AddNewUAVActivity.class.getName(),
                shadowOf(state).getNextStartedActivity().getComponent().getClassName());
    }
}
