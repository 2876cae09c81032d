/*
 * Covers the adverts shown before login. Once MainActivity has fetched the server's adverts and
 * downloaded both images, a fresh LoginActivity starts AdvertActivity. AdvertActivity pages
 * through the adverts and finishes when its last page is reached, and the login screen then logs
 * the kept account in. The second test stores adverts directly with AdvertInfoUtils and checks
 * which stored lists still lead to AdvertActivity.
 */
package com.pelrito.uav.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.pelrito.uav.R;
import com.pelrito.uav.UavApplication;
import com.pelrito.uav.UavTestSupport;
import com.pelrito.uav.advert.model.AdvertInfo;
import com.pelrito.uav.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AdvertActivityTest extends UavTestSupport {

    @Test
    public void advertsFetchedByMainShowAtTheNextStart() throws Exception {
        openMain("lantian", "lantian123");
        // The adverts count as ready only when there are exactly two and each has a local image
        // path.
        waitFor(() -> {
            List<AdvertInfo> list = AdvertInfoUtils.getAdvertList();
            return list.size() == 2 && list.get(0).imgLocalPath != null && list.get(1).imgLocalPath != null;
        });

        // With no user set, the next LoginActivity behaves as at a fresh start.
        UavApplication.setUser(null);   // the app starts again
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(AdvertActivity.class.getName(), next.getComponent().getClassName());
        // Login stays paused while the adverts are in front and is resumed once they finish.
        login.pause();

        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) advert.findViewById(R.id.content);
        // There are three pages for two adverts. Moving to page 1 keeps the activity open, while
        // reaching page 2 finishes it within 300 ms of looper time.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(advert.isFinishing());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(advert.isFinishing());

        // back on the login screen the kept account logs in by itself
        login.resume();
        waitFor(() -> UavApplication.getUser_2() != null);
    }

    @Test
    public void storedAdvertsWithoutLinkOrImageAreNotLost() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "advert-41.png");
        // Creates an empty file so that the stored local path points at an existing file.
        new FileOutputStream(image).close();
        AdvertInfo plain = new AdvertInfo();   // image only, no link or title
        plain.id = "41";
        plain.imgUrl = server.baseUrl() + "img/advert-41.png";
        plain.imgLocalPath = image.getAbsolutePath();
        AdvertInfoUtils.updateAdvertList(Arrays.asList(plain));
        // An advert with only an image and a local path, but no link or title, still leads to
        // AdvertActivity.
        assertEquals(AdvertActivity.class.getName(), opened(Robolectric.buildActivity(LoginActivity.class).setup().get()));

        // one advert whose image is not downloaded yet keeps the splash away
        AdvertInfo linked = new AdvertInfo();
        linked.id = "42";
        linked.imgUrl = server.baseUrl() + "img/advert-42.png";
        linked.imgLink = server.baseUrl() + "templates/news";
        linked.titleDesc = "新闻中心";
        linked.imgLocalPath = image.getAbsolutePath();
        AdvertInfo pending = new AdvertInfo();
        pending.id = "43";
        pending.imgUrl = server.baseUrl() + "img/advert-43.png";
        AdvertInfoUtils.updateAdvertList(Arrays.asList(linked, pending));
        // Advert 43 has no local image path, and with it in the list the start no longer reports
        // AdvertActivity, unlike the single-advert list above.
        assertNull(opened(Robolectric.buildActivity(LoginActivity.class).setup().get()));
    }
}
