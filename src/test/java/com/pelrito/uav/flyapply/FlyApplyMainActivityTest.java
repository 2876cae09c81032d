/*
 * Walks the three-step flight application wizard for its report, normal and urgent kinds, each
 * ending in a plan stored on the server whose fields are then checked. Steps advance through
 * onNextStep and onSubmit called directly, and each refusal is read from the last toast. Two tests
 * pick a new choice while replies for an earlier one are still pending, and check that no late
 * reply replaces the current lists. members and pickDoc are also used by
 * FlyApplyRecordActivityTest.
 */
package com.pelrito.uav.flyapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.google.gson.JsonObject;
import com.pelrito.uav.R;
import com.pelrito.uav.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class FlyApplyMainActivityTest extends FlyTestSupport {

    /** Step 3 filled: the first drone offered, 张三, the contacts. */
    static void members(FlyApplyMainActivity wizard, String emergencyPhone) {
        click(wizard, R.id.btn_select_plane_number);
        // Takes the first name offered in the open picker, so the helper works whichever drones a
        // kind allows.
        pick(offered().get(0));
        click(wizard, R.id.btn_choose_flyer);
        pick("张三");
        type(wizard, R.id.input_emergency_name, "王建国");
        type(wizard, R.id.input_emergency_phone, emergencyPhone);
        type(wizard, R.id.input_contact_name, "李娜");
        type(wizard, R.id.input_contact_phone, "13900000001");
    }

    @Test
    public void reportKindIsAppliedAndThenListed() throws Exception {
        MainActivity main = openTab("lantian", "lantian123", R.id.rb_fly);
        click(main, R.id.bt_fly_apply);
        final FlyApplyMainActivity wizard = next(main, FlyApplyMainActivity.class).get();
        assertEquals("选择空域", text(wizard, R.id.toolbar_title));
        wizard.onNextStep(null);
        // Advancing with no airspace chosen is refused, and the wizard stays on step 1.
        assertEquals("请选择飞行空域", lastToast());

        click(wizard, R.id.space_province);
        pick("广东省");
        // 深圳市 and its first area 南山区 come with the province, and 南山区's airspaces are asked
        // for; 宝安区 is picked before they arrive and 南山区 again after: each lists its own
        assertEquals("深圳市", text(wizard, R.id.space_city));
        press(wizard.findViewById(R.id.space_area));
        pick("宝安区");
        click(wizard, R.id.space_area);
        pick("南山区");
        final Dialog areaPicker = ShadowDialog.getLatestDialog();
        // The airspace field is tapped again until it opens a dialog other than the area picker,
        // which means 南山区's airspaces are there to offer.
        waitFor(() -> {
            click(wizard, R.id.space_space);
            return ShadowDialog.getLatestDialog() != areaPicker;
        });
        // Only 南山区's two airspaces are offered; no reply for an earlier choice ended up in the
        // list.
        assertEquals(Arrays.asList("西丽湖报备空域", "深圳湾公园报备空域"), offered());
        pick("西丽湖报备空域");
        wizard.onNextStep(null);
        assertEquals("请为所选空域选择起降点", lastToast());
        click(wizard, R.id.layout_select_space_port);
        pickLanding(wizard);
        // The chosen landing point is shown as coordinates starting with 北纬22..
        assertTrue(text(wizard, R.id.txt_air_space_port).startsWith("北纬22."));

        wizard.onNextStep(null);
        settle();
        assertEquals("飞行申请", text(wizard, R.id.toolbar_title));
        click(wizard, R.id.btn_select_plan_type);
        pick("飞行培训");
        click(wizard, R.id.btn_add_student_count);
        click(wizard, R.id.btn_add_student_count);
        // Two taps from a starting count of 1 give 3.
        assertEquals("3", text(wizard, R.id.txt_student_count));
        wizard.onNextStep(null);
        assertEquals("请选择开始时间", lastToast());
        click(wizard, R.id.btn_select_begin_time);
        pick("09", "00");
        click(wizard, R.id.btn_select_end_time);
        pick("08", "30");
        // An end time of 08:30, before the 09:00 start, is refused with a toast. The later pick of
        // 11:30 is kept.
        assertEquals("结束时间须晚于开始时间", lastToast());
        click(wizard, R.id.btn_select_end_time);
        pick("11", "30");
        assertEquals("11:30", text(wizard, R.id.txt_end_time));

        wizard.onNextStep(null);
        settle();
        View cover = wizard.findViewById(R.id.progress_cover);
        // On the last step the progress cover is as wide as its parent.
        assertEquals(((View) cover.getParent()).getWidth(), cover.getWidth());
        wizard.onSubmit(null);
        assertEquals("请选择无人机", lastToast());
        // 1390000 has only 7 digits, so the emergency phone fails the 11-digit rule at submit.
        members(wizard, "1390000");
        wizard.onSubmit(null);
        assertEquals("请输入正确的11位手机号", lastToast());
        type(wizard, R.id.input_emergency_phone, "13900000002");
        submit(wizard);

        JsonObject plan = last("plans");
        // This application is stored as type 1, with the student count as the string 3 and a start
        // time ending in 09:00:00.
        assertEquals(1, plan.get("type").getAsInt());
        assertEquals("飞行培训", plan.get("taskType").getAsString());
        assertEquals("3", plan.get("learnerCount").getAsString());
        assertTrue(plan.get("planBeginTime").getAsString().endsWith(" 09:00:00"));
        JsonObject space = plan.getAsJsonArray("airspaceInfo").get(0).getAsJsonObject();
        assertEquals(101, space.get("id").getAsInt());
        // 101 is the server id of 西丽湖报备空域, and the landing point lies within 0.2 degrees of
        // latitude 22.5.
        assertEquals(22.5, space.getAsJsonObject("landingInfo").get("lat").getAsDouble(), 0.2);

        // the list shows the applications under review, approved or rejected: the new one first
        click(main, R.id.bt_fly_record);
        FlyApplyListActivity list = next(main, FlyApplyListActivity.class).get();
        final RecyclerView rows = recycler(list.getWindow().getDecorView());
        waitFor(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        // Four items: the three applications from the start plus the new one, which is first and
        // shows 审核中 with its number from the server.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertTrue(texts(rows.getChildAt(0)).contains("审核中|" + plan.get("number").getAsString() + "|西丽湖报备空域"));
    }

    @Test
    public void normalKindOffersTheDronesOfTheDocumentsSize() throws Exception {
        login("lantian", "lantian123");
        final FlyApplyMainActivity wizard = Robolectric.buildActivity(FlyApplyMainActivity.class).setup().get();
        click(wizard, R.id.txt_plan_type);
        pick("常规");
        // Choosing 常规 makes step 1 pick airspaces through an approval document; settling lets the
        // document list load.
        settle();
        click(wizard, R.id.btn_select_doc);
        pick("深空批〔2018〕12号");
        final ListView spaces = (ListView) wizard.findViewById(R.id.air_space_list);
        // 12号 lists two airspaces.
        waitFor(() -> spaces.getChildCount() == 2);
        // 15号 and then 12号 again are picked before 15号's spaces arrive: 12号's stay listed
        pickDoc(wizard, "深空批〔2018〕15号");
        pickDoc(wizard, "深空批〔2018〕12号");
        settle();
        // Still two rows, not 15号's one row: the reply for the document no longer chosen is not
        // shown.
        assertEquals(2, spaces.getChildCount());
        // a tap on the row checks its box
        spaces.performItemClick(spaces.getChildAt(0), 0, 0);
        settle();
        assertTrue(((CheckBox) spaces.getChildAt(0).findViewById(R.id.cb_air_space)).isChecked());
        // The count text follows the checked rows.
        assertEquals("已选 1 个空域", text(wizard, R.id.txt_select_count));
        press(spaces.getChildAt(0).findViewById(R.id.btn_select_space_port));
        pickLanding(wizard);
        // The landing point chosen for a row is shown inside that row.
        assertTrue(texts(spaces.getChildAt(0)).contains("|北纬22."));
        wizard.onNextStep(null);
        settle();
        click(wizard, R.id.btn_select_begin_time);
        pick("09", "00");
        click(wizard, R.id.btn_select_end_time);
        pick("10", "00");
        wizard.onNextStep(null);
        settle();
        // 12号 is for 轻型 drones: only drone 1
        click(wizard, R.id.btn_select_plane_number);
        assertEquals(1, offered().size());
        ShadowDialog.getLatestDialog().dismiss();

        // back to the airspace, 15号 has no size: both drones
        wizard.onBackPressed();
        // Two back presses return from the members step to the airspace step.
        wizard.onBackPressed();
        settle();
        click(wizard, R.id.btn_select_doc);
        pick("深空批〔2018〕15号");
        final ListView spaces15 = (ListView) wizard.findViewById(R.id.air_space_list);
        // 15号 lists one airspace, id 203 on the server, as the stored plan confirms.
        waitFor(() -> spaces15.getChildCount() == 1);
        spaces15.performItemClick(spaces15.getChildAt(0), 0, 0);
        press(spaces15.getChildAt(0).findViewById(R.id.btn_select_space_port));
        pickLanding(wizard);
        wizard.onNextStep(null);
        settle();
        wizard.onNextStep(null);
        settle();
        click(wizard, R.id.btn_select_plane_number);
        assertEquals(2, offered().size());
        members(wizard, "13900000002");
        submit(wizard);
        JsonObject plan = last("plans");
        // The normal kind is stored as type 4 and keeps the document number as applyOfficialNo.
        assertEquals(4, plan.get("type").getAsInt());
        assertEquals("深空批〔2018〕15号", plan.get("applyOfficialNo").getAsString());
        assertEquals(203, plan.getAsJsonArray("airspaceInfo").get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void urgentKindTakesADrawnLine() throws Exception {
        login("lantian", "lantian123");
        FlyApplyMainActivity wizard = Robolectric.buildActivity(FlyApplyMainActivity.class).setup().get();
        click(wizard, R.id.txt_plan_type);
        pick("紧急");
        settle();
        // The urgent kind takes a typed document number and an airspace drawn on a map instead of
        // picked ones.
        type(wizard, R.id.input_doc_no, "深空急〔2018〕3号");
        click(wizard, R.id.btn_start_pick_space);
        AirSpacePickSpaceActivity drawing = next(wizard, AirSpacePickSpaceActivity.class).get();
        click(drawing, R.id.bt_map_tool);
        // The line tool is chosen from the tools dialog, and two map taps give a line through two
        // points.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_map_tool_line).performClick();
        MapView map = (MapView) drawing.findViewById(R.id.mapView);
        tapMap(map, 100, 150);
        tapMap(map, 220, 300);
        click(drawing, R.id.home_map_draw_ok);
        returnResult(wizard, drawing);
        // A drawn airspace is named 拾取空域 followed by its number, 1 for the first one.
        assertEquals("拾取空域 1", text(wizard, R.id.txt_space_name));
        rename(wizard, R.id.txt_space_name, "水库巡线");
        rename(wizard, R.id.txt_space_height, "80");
        assertEquals("80 米", text(wizard, R.id.txt_space_height));
        click(wizard, R.id.btn_select_space_port);
        // pickLanding returns what the landing map draws, which for this airspace includes a
        // polyline.
        assertTrue(pickLanding(wizard).contains("POLYLINE"));

        wizard.onNextStep(null);
        settle();
        assertEquals("开始日期时间", text(wizard, R.id.hint_begin_time));
        click(wizard, R.id.btn_select_begin_time);
        // Urgent times include a date; the three date columns are passed as null, and only the
        // hour and the minute are set.
        pick(null, null, null, "10", "00");
        click(wizard, R.id.btn_select_end_time);
        pick(null, null, null, "12", "00");
        wizard.onNextStep(null);
        settle();
        members(wizard, "13900000002");
        submit(wizard);
        JsonObject plan = last("plans");
        // Urgent is stored as type 3. The drawn line is stored with scopeType 3, the renamed name
        // and the height as the number 80.
        assertEquals(3, plan.get("type").getAsInt());
        assertEquals("深空急〔2018〕3号", plan.get("applyOfficialNo").getAsString());
        JsonObject space = plan.getAsJsonArray("airspaceInfo").get(0).getAsJsonObject();
        assertEquals("水库巡线", space.get("name").getAsString());
        assertEquals(80, space.get("height").getAsInt());
        assertEquals(3, space.get("scopeType").getAsInt());
        assertTrue(plan.get("planEndTime").getAsString().endsWith(" 12:00:00"));

        // listed first; its detail draws the line
        FlyApplyListActivity list = Robolectric.buildActivity(FlyApplyListActivity.class).setup().get();
        final RecyclerView rows = recycler(list.getWindow().getDecorView());
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        FlyApplyDetailActivity detail = next(list, FlyApplyDetailActivity.class).get();
        assertEquals("水库巡线", text(detail, R.id.txt_space_name));
        assertTrue(overlays(((MapView) detail.findViewById(R.id.map_view)).getMap()).contains("POLYLINE"));
    }

    /** Picks a document as a tap does, without running the looper, so replies wait. */
    static void pickDoc(FlyApplyMainActivity wizard, String doc) throws Exception {
        Thread.sleep(350);   // xUtils' click guard
        wizard.findViewById(R.id.btn_select_doc).performClick();
        pick(doc);
    }

    /** Types into the dialog a row's name or height opens, and confirms. */
    private static void rename(FlyApplyMainActivity wizard, int id, String value) throws Exception {
        click(wizard, id);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
