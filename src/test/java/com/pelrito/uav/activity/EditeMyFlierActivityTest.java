/*
 * Tests the pilot edit screen opened from a pilot's detail. One test edits name and sex while the
 * stored birthday is kept. The other edits the licence cards: a cancelled delete, changed fields,
 * a changed type and a newly added card are all saved to the test server. Results are read back by
 * id from the server data and, after a pause and resume, from the detail screen.
 */
package com.pelrito.uav.activity;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.pelrito.uav.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class EditeMyFlierActivityTest extends ScreensSupport {

    private static EditeMyFlierActivity editOf(MyFlierDetailsActivity detail) throws Exception {
        // On the detail screen the right_save_tv id opens the edit screen, which next returns as
        // the started activity.
        click(detail, R.id.right_save_tv);
        return next(detail, EditeMyFlierActivity.class).get();
    }

    /** Job 22: the detail's edit button; PUT rest/flyer/{id} with name and sex, the set birthday kept, and the detail shows the change. */
    @Test
    public void editsAPilot() throws Exception {
        final ActivityController<MyFlierDetailsActivity> detail = detailOf(pilots().get(), 1, 1);
        EditeMyFlierActivity edit = editOf(detail.get());
        type(edit, R.id.myflier_et_name, "李思");
        ((Spinner) edit.findViewById(R.id.myflier_sp_sex)).setSelection(1);
        click(edit, R.id.right_save_tv);
        waitFor(edit::isFinishing);
        JsonObject pilot = byId("flyers", 2);
        assertEquals("李思", pilot.get("name").getAsString());
        assertEquals("F", pilot.get("sex").getAsString());
        // The birthday is not touched on this screen, so the server keeps the value it already
        // had.
        assertEquals("1992-11-20", pilot.get("birthday").getAsString());

        detail.pause().resume();
        // The detail reloads on resume, so the name is polled until the new value shows.
        waitFor(() -> "李思".equals(text(detail.get(), R.id.myflier_details_name)));
    }

    /**
     * Opens a date field's picker, sets the date and presses OK. DatePickerDialog months are
     * zero-based, so month 0 gives January, as the stored 2018-01-01 shows.
     */
    private static void date(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The licence cards: a cancelled delete keeps its card; saving sends the edited cards
     * (PUT rest/certificate/{id}) with their types kept, and the added one without the optional
     * grade (POST rest/certificate/company/{flyerId}), which the detail shows with an empty grade.
     */
    @Test
    public void savesTheLicenceCards() throws Exception {
        final ActivityController<MyFlierDetailsActivity> detail = detailOf(pilots().get(), 0, 2);
        EditeMyFlierActivity edit = editOf(detail.get());
        // Adding a card brings the pilot's two existing licences to three cards.
        click(edit, R.id.myflier_again_add_license_rl);
        final RecyclerView cards = rows(edit, R.id.myflier_details_license_rc);
        waitFor(() -> cards.getChildCount() == 3);
        cards.getChildAt(0).findViewById(R.id.myflier_license_delete_tv).performClick();
        // 取消 dismisses the confirm dialog, so the card must remain. settle lets any pending update
        // run before the cards are counted.
        tapInDialog("取消");
        settle();
        assertEquals(3, cards.getChildCount());

        ((EditText) cards.getChildAt(0).findViewById(R.id.myflier_license_one_et_enterprise)).setText("民航局");
        // Index 2 is the card just added, and the only one saved by POST.
        View card = cards.getChildAt(2);
        ((Spinner) card.findViewById(R.id.myflier_license_one_sp_type)).setSelection(2);
        ((EditText) card.findViewById(R.id.myflier_license_one_et_Serial)).setText("ASFC-2018-0001");
        date(card.findViewById(R.id.myflier_license_one_et_date), 2018, 0, 1);
        date(card.findViewById(R.id.myflier_license_one_et_date_two), 2020, 0, 1);
        // settle lets the date dialogs' updates reach the card before the save reads it.
        settle();
        click(edit, R.id.right_save_tv);

        // Four certificates means the three earlier ones plus the new one. The issuingAuthority
        // check on id 1 confirms that the PUTs have landed as well.
        waitFor(() -> server.data("certificates").getAsJsonArray().size() == 4
                && "民航局".equals(byId("certificates", 1).get("issuingAuthority").getAsString()));
        JsonObject added = last("certificates");
        // flyerId 1 belongs to the pilot opened at index 0.
        assertEquals(1, added.get("flyerId").getAsInt());
        assertEquals(3, added.get("certificateType").getAsInt());
        assertEquals("ASFC-2018-0001", added.get("certificateNumber").getAsString());
        assertEquals("2018-01-01", added.get("issueDate").getAsString());
        // Certificate 2 keeps type 2, so saving did not reset an untouched card's type.
        assertEquals(2, byId("certificates", 2).get("certificateType").getAsInt());
        detail.pause().resume();
        final RecyclerView licences = rows(detail.get(), R.id.myflier_details_license_rc);
        waitFor(() -> licences.getChildCount() == 3);
        // No grade was set on the new card, so its row shows an empty grade.
        assertEquals("", text(licences.getChildAt(2), R.id.myflier_details_license_level));
    }
}
