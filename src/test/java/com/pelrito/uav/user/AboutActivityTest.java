/*
 * Checks that the About screen shows its own title and that its contact item opens a contact
 * screen with its own title.
 */
package com.pelrito.uav.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelrito.uav.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends ProfileTestSupport {

    @Test
    public void opensContact() throws Exception {
        login("zhangwei", "zhangwei123");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // each screen's title bar shows its own name, not the app name
        assertEquals("关于", text(about, R.id.toolbar_title));
        click(about, R.id.contact);
        ContactActivity screen = next(about, ContactActivity.class).get();
        // The contact screen stays open after it is built.
        assertFalse(screen.isFinishing());
        assertEquals("联系我们", text(screen, R.id.toolbar_title));
    }
}
