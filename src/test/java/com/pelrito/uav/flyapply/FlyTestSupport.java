package com.pelrito.uav.flyapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.interfaces.IGlOverlayLayer;
import com.pelrito.uav.R;
import com.pelrito.uav.UavTestSupport;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.qqtheme.framework.widget.WheelView;

/** Steps shared by the flight-application tests: started screens, pickers, the map. */
public abstract class FlyTestSupport extends UavTestSupport {

    /** Submits the wizard; it closes once the server has the plan. */
    protected static void submit(FlyApplyMainActivity wizard) throws Exception {
        // onSubmit is called directly, so null stands in for the clicked view.
        wizard.onSubmit(null);
        // The wizard finishes only after the server replies, so the test waits rather than
        // asserting at once.
        waitFor(wizard::isFinishing);
        assertEquals("飞行申请已提交", lastToast());
    }

    /** Hands the finished screen's result back to the activity (and fragment) that started it. */
    protected static void returnResult(Activity from, Activity finished) throws Exception {
        // A screen that is not finishing has no result yet; this catches a save that never
        // completed.
        assertTrue(finished.isFinishing());
        // The finished screen's own intent is passed as the request intent, so the result is
        // matched to the recorded startActivityForResult call.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // Lets work posted by the result handlers run before the caller checks any views.
        settle();
    }

    /** The labels the picker on screen offers (wheel values or check box rows). */
    protected static List<String> offered() {
        List<String> labels = new ArrayList<>();
        // Only the most recent dialog is read; an older picker still open is ignored.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (WheelView wheel : views(root, WheelView.class)) labels.addAll(Arrays.asList(wheel.getDisplayedValues()));
        for (CheckBox row : views(root, CheckBox.class)) labels.add(row.getText().toString());
        return labels;
    }

    /**
     * Sets the picker on screen and confirms it: wheel i to labels[i] (null leaves it), or the
     * check box rows to exactly the given labels. Runs no looper, so replies wait.
     */
    protected static void pick(String... labels) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<WheelView> wheels = views(root, WheelView.class);
        // Labels beyond the number of wheels are ignored here, but they still count for the check
        // box rows.
        for (int i = 0; i < labels.length && i < wheels.size(); i++) {
            if (labels[i] == null) continue;
            int index = Arrays.asList(wheels.get(i).getDisplayedValues()).indexOf(labels[i]);
            // A label the wheel does not offer fails the test instead of leaving the wheel where
            // it was.
            assertTrue(labels[i] + " offered", index >= 0);
            wheels.get(i).setSelectedIndex(index);
        }
        // Rows that are not named are unchecked, so the checked set is exactly the given labels.
        for (CheckBox row : views(root, CheckBox.class)) row.setChecked(Arrays.asList(labels).contains(row.getText().toString()));
        // Confirms by clicking every text view labelled 确定; a picker without one is left open.
        for (TextView button : views(root, TextView.class)) if ("确定".equals(button.getText().toString())) button.performClick();
    }

    /**
     * Takes the landing point the picker the wizard started offers (commit, result back);
     * returns the kinds of overlays it drew. Taps are not used: the map draws nothing here, so
     * its projection turns every screen point into (0, 0).
     */
    protected static List<String> pickLanding(Activity wizard) throws Exception {
        final AirSpacePickLandingActivity picker = next(wizard, AirSpacePickLandingActivity.class).get();
        // The overlays are read before commit, while the picker still shows them.
        List<String> drawn = overlays(((MapView) picker.findViewById(R.id.map_view)).getMap());
        picker.onCommit(null);
        waitFor(picker::isFinishing);
        returnResult(wizard, picker);
        return drawn;
    }

    /** Kinds of the overlays on a map, e.g. [CIRCLE, MARKER]. */
    protected static List<String> overlays(AMap map) throws Exception {
        // Reads the map SDK's internal overlay layers by reflection, so this breaks if the SDK
        // renames that field.
        Object delegate = field(map, "mapDelegate");
        List<String> kinds = new ArrayList<>();
        for (Field f : delegate.getClass().getDeclaredFields()) {
            if (!IGlOverlayLayer.class.isAssignableFrom(f.getType())) continue;
            f.setAccessible(true);
            Object layer = f.get(delegate);
            for (Field g : layer.getClass().getDeclaredFields()) {
                if (!Map.class.isAssignableFrom(g.getType())) continue;
                g.setAccessible(true);
                // Digits are stripped from each overlay id so only its kind remains, e.g.
                // "MARKER12" becomes "MARKER".
                for (Object id : ((Map<?, ?>) g.get(layer)).keySet()) kinds.add(id.toString().replaceAll("\\d", ""));
            }
        }
        return kinds;
    }

    /** All texts under a view, joined by "|". */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // Every text gets a trailing "|", so the texts "A" and "B" give "A|B|".
        for (TextView t : views(view, TextView.class)) sb.append(t.getText()).append('|');
        return sb.toString();
    }

    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        // A wheel's children are skipped, so its item views never appear as text views or check
        // boxes.
        if (root instanceof ViewGroup && !(root instanceof WheelView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }
}
