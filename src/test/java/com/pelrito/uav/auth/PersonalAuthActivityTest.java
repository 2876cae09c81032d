package com.pelrito.uav.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.user.ProfileTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonalAuthActivityTest extends ProfileTestSupport {

    private PersonalAuthActivity fillIn(String idCard) throws Exception {
        login("xiaoming", "xiaoming123");
        PersonalAuthActivity activity = Robolectric.buildActivity(PersonalAuthActivity.class).setup().get();
        type(activity, R.id.input_name, "王小明");
        type(activity, R.id.input_id_code, idCard);
        pickPhoto(activity, R.id.btn_add_card_pic1);
        pickPhoto(activity, R.id.btn_add_card_pic2);
        pickPhoto(activity, R.id.btn_add_card_pic3);
        return activity;
    }

    @Test
    public void uploadsThreePhotosAndClosesWithTheRefreshedUser() throws Exception {
        PersonalAuthActivity activity = fillIn("110101199203040022");
        menu(activity, R.id.action_submit);
        runUntilFinishing(activity);
        // what FlyApplyStateFragment reads when this screen returns
        assertEquals(2, UavApplication.getUser_2().authStatus);
        JsonObject user = serverUser("xiaoming");
        assertEquals("王小明", user.get("name").getAsString());
        assertEquals("F", user.get("sex").getAsString());
        assertTrue(user.get("idCardPic3").getAsString().startsWith(server.baseUrl() + "files/3-"));
    }

    @Test
    public void serverRefusalKeepsTheScreen() throws Exception {
        PersonalAuthActivity activity = fillIn("12345");
        menu(activity, R.id.action_submit);
        waitFor(() -> "身份证号码格式不正确".equals(lastToast()));
        assertFalse(activity.isFinishing());
        assertEquals(1, serverUser("xiaoming").get("authStatus").getAsInt());
    }
}
