package com.pelrito.uav.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.user.ProfileTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CompanyAuthActivityTest extends ProfileTestSupport {

    @Test
    public void uploadsTheLicenceAndClosesWithTheRefreshedUser() throws Exception {
        login("feiyue", "feiyue123");
        CompanyAuthActivity activity = Robolectric.buildActivity(CompanyAuthActivity.class).setup().get();
        type(activity, R.id.input_company_name, "飞越无人机服务有限公司");
        ((Spinner) activity.findViewById(R.id.spinner_company_type)).setSelection(1);
        type(activity, R.id.input_company_legal, "赵飞");
        type(activity, R.id.input_company_license, "91310000MA1FL0XX2B");
        pickPhoto(activity, R.id.button_company_license);
        menu(activity, R.id.action_submit);
        runUntilFinishing(activity);
        assertEquals(2, UavApplication.getUser_2().authStatus);
        JsonObject user = serverUser("feiyue");
        assertEquals("赵飞", user.get("companyLegal").getAsString());
        assertEquals(2, user.get("companyType").getAsInt());
        assertTrue(user.get("licensePic").getAsString().startsWith(server.baseUrl() + "files/"));
    }
}
