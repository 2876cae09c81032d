package com.pelrito.uav.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pelrito.uav.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends ProfileTestSupport {

    @Test
    public void opensContact() throws Exception {
        login("zhangwei", "zhangwei123");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // each screen's title bar shows its own name, not the app name
        assertEquals("关于", ((TextView) about.findViewById(R.id.toolbar_title)).getText().toString());
        click(about, R.id.contact);
        Intent contact = shadowOf(about).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class, contact).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals("联系我们", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
