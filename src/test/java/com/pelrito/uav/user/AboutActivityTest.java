package com.pelrito.uav.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelrito.uav.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends ProfileTestSupport {

    @Test
    public void opensContact() throws Exception {
        login("zhangwei", "zhangwei123");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.contact);
        Intent contact = shadowOf(about).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(ContactActivity.class, contact).setup().get().isFinishing());
    }
}
