package com.pelrito.uav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrito.uav.activity.MainActivity;
import com.pelrito.uav.login.LoginActivity;
import com.pelrito.uav.network.NetWorkFactory;
import com.pelrito.uav.stubserver.UavStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import cn.qqtheme.framework.widget.WheelView;

/**
 * Base of the job tests: one server stand-in for the JVM, uav.server pointing at it before any
 * app class reads it, and a clean app state (user, cookies, server data) before each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // screens show images
public abstract class UavTestSupport {

    /**
     * Static, so the server starts and uav.server is set once per JVM, before any test or app
     * class runs.
     */
    protected static final UavStubServer server = startServer();

    private static UavStubServer startServer() {
        UavStubServer s = UavStubServer.start(0);
        System.setProperty("uav.server", s.baseUrl());
        return s;
    }

    @Before
    public void resetApp() throws Exception {
        // The server data is reset first, so this test's requests never see the previous test's
        // changes.
        server.reset();
        // xUtils keeps the first Application of the sandbox in a static; the requests keep the
        // first NetWorkFactory's services, so its cookies are cleared rather than the factory
        setStatic(Class.forName("org.xutils.x$Ext"), "app", null);
        x.Ext.init(RuntimeEnvironment.getApplication());
        NetWorkFactory.getInstance().clearCookie();
        UavApplication.setUser(null);
    }

    /** Lets the replies and images a test started land within it, not in the next test's setup. */
    @After
    public void settleAfter() throws Exception {
        settle();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, with real time for the network threads, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of 50 ms looper time plus 20 ms real sleep, which is 15 s of looper
        // time, before it fails.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets pending network replies arrive when nothing particular is awaited. */
    protected static void settle() throws Exception {
        // 15 rounds of 50 ms looper time and 20 ms real sleep: 750 ms of looper time and at least
        // 300 ms of real time.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Logs in through LoginActivity as a person would; returns the intent it starts (MainActivity). */
    protected static Intent login(String account, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.input_account, account);
        type(activity, R.id.input_password, password);
        click(activity, R.id.btn_login);
        // Waits until the app holds a user; the returned intent is null if the login started no
        // activity.
        waitFor(() -> UavApplication.getUser_2() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in and opens the MainActivity the login starts. */
    protected static MainActivity openMain(String account, String password) throws Exception {
        return Robolectric.buildActivity(MainActivity.class, login(account, password)).setup().get();
    }

    /** Logs in and opens MainActivity on a tab (R.id.rb_fly, R.id.rb_mine). */
    protected static MainActivity openTab(String account, String password, int tab) throws Exception {
        MainActivity main = openMain(account, password);
        ((RadioGroup) main.findViewById(R.id.rg_group)).check(tab);
        // Settles so the requests the chosen tab starts have answered before the test looks at it.
        settle();
        return main;
    }

    /**
     * Gives the device a GPS fix (WGS-84) until the condition holds: the AMap location SDK
     * registers its listener on its own thread, so the fix is repeated with a little real time.
     */
    protected static void gpsFixUntil(double lat, double lng, Callable<Boolean> condition) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permissions and enables GPS first; without them the simulated fixes are not
        // delivered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Up to 60 fresh fixes, each given 500 ms of looper time and 100 ms real time: 30 s of
        // looper time in all.
        for (int i = 0; i < 60; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(5f);
            // Each fix is stamped with the current wall and elapsed time, so it is never older
            // than the previous one.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no fix arrived");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks a view. xUtils' @Event drops a click within 300 ms of the last one, so it waits
     * before, and after for the clicks a test makes directly.
     */
    protected static void click(Activity activity, int id) {
        press(activity.findViewById(id));
    }

    protected static void press(View view) {
        pause();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pause();
    }

    private static void pause() {
        try {
            // 350 ms is longer than the 300 ms window in which xUtils drops a repeated click.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Pulls a list of a RefreshLayout down as a swipe does on release: the spinner shows and the
     * SwipeRefreshLayout's listener fires. Returns the SwipeRefreshLayout, to see the spinner stop.
     */
    protected static SwipeRefreshLayout pull(View list) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // Sets the spinner before the listener runs, as a real release does, so a listener that
        // stops it leaves it stopped.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
        return swipe;
    }

    /** Reads a field of the app's object, declared in its class or a superclass. */
    protected static Object field(Object o, String name) throws Exception {
        // Searches from the object's own class upward, so a field in a subclass hides one of the
        // same name higher up.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Invokes a toolbar menu item as a tap would (its android:onClick handler runs). */
    protected static void menu(Activity activity, int itemId) {
        // Idles before and after so work posted around the action has run. assertTrue fails when
        // no item with this id handles the action.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View v) {
        CharSequence t = ((TextView) v).getText();
        // A null text is returned as an empty string.
        return t == null ? "" : t.toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    /** Collects the views showing the text, or the wheels when text is null. */
    protected static void find(View view, String text, List<View> out) {
        // A null text collects every WheelView; otherwise it collects TextViews whose whole text
        // equals it exactly.
        if (text == null ? view instanceof WheelView
                : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    protected static <T extends Fragment> T find(FragmentActivity a, Class<T> type) {
        // Returns the first fragment of the type among those currently added, or throws
        // AssertionError.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type);
    }

    /** The first RecyclerView under a view. */
    protected static RecyclerView recycler(View v) {
        // Depth first in child order; returns null when there is none.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Settles so the requests the screen starts have answered before it is returned.
        settle();
        return controller;
    }

    /** Builds the screen the activity started last, checking it is the expected one. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity takes the intent out of the queue, so each started screen is seen
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Clicks a view of the activity and returns the class name of the screen it starts. */
    protected static String opens(Activity activity, int id) {
        click(activity, id);
        return opened(activity);
    }

    protected static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when the click started no activity.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The listener the app registered with the map (the SDK's listener list, AMap 8.0.0). */
    protected static <T> T mapListener(AMap map, Class<T> type) throws Exception {
        // Reflection on the SDK's internal names as they stand; the lookup keys on the listener
        // type's hashCode.
        Object listeners = field(field(map, "mapDelegate"), "v");
        List<?> list = (List<?>) listeners.getClass().getMethod("a", int.class).invoke(listeners, type.hashCode());
        // Takes the first listener of that type; an empty list throws.
        return type.cast(list.get(0));
    }

    /**
     * A tap at a screen point, handed to the touch listener the app gave the map; the map lands it
     * at (0, 0).
     */
    protected static void tapMap(MapView map, float x, float y) throws Exception {
        AMap.OnMapTouchListener touch = mapListener(map.getMap(), AMap.OnMapTouchListener.class);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, as one tap.
        touch.onTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        touch.onTouch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The last element of a server collection (the one added last). */
    protected static JsonObject last(String collection) {
        // The collection must not be empty; the element at index size − 1 is the one added last.
        JsonArray all = server.data(collection).getAsJsonArray();
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** The element of a server collection with this id, or null. */
    protected static JsonObject byId(String collection, int id) {
        // A linear scan in which every element needs an integer "id"; returns null when none
        // matches.
        for (JsonElement e : server.data(collection).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
