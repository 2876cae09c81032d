/*
 * Opens the flying tab as lantian, taps the airspace application button and checks the screen that
 * opens. Its three numbered step texts must show, and its consultation button must start the web
 * screen whose title and address constants point at the online consultation page.
 */
package com.pelrito.uav.airspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrito.uav.R;
import com.pelrito.uav.activity.MainActivity;
import com.pelrito.uav.activity.MyServiceWebViewActivity;
import com.pelrito.uav.flyapply.FlyTestSupport;

import org.junit.Test;

public class AirSpaceApplyActivityTest extends FlyTestSupport {

    @Test
    public void showsTheStepsAndOpensTheConsultation() throws Exception {
        MainActivity main = openTab("lantian", "lantian123", R.id.rb_fly);
        click(main, R.id.bt_air_apply);
        AirSpaceApplyActivity info = next(main, AirSpaceApplyActivity.class).get();
        // the markup of the texts is rendered, not shown
        assertEquals("1. 空域申请\n在划定的空域内飞行，须提前向管理部门提交空域申请。", text(info, R.id.comment_1));
        assertTrue(text(info, R.id.comment_2).startsWith("2. 飞行计划\n"));
        assertTrue(text(info, R.id.comment_3).startsWith("3. 飞行报告\n"));

        // The consultation button is checked by the class name of the screen it starts. The title
        // and the end of the address are read from that screen's public constants, not from the
        // started intent.
        assertEquals(MyServiceWebViewActivity.class.getName(), opens(info, R.id.button_query_us));
        assertEquals("在线咨询", MyServiceWebViewActivity.TITLE);
        assertTrue(MyServiceWebViewActivity.REQUEST_URL.endsWith("/templates/consult"));
    }
}
