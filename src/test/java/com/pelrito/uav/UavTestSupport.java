package com.pelrito.uav;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pelrito.uav.network.NetWorkFactory;
import com.pelrito.uav.stubserver.UavStubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Base of the job tests: one server stand-in for the JVM, uav.server pointing at it before any
 * app class reads it, and a clean app state (user, cookies, server data) before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UavTestSupport {

    protected static final UavStubServer server = startServer();

    private static UavStubServer startServer() {
        UavStubServer s = UavStubServer.start(0);
        System.setProperty("uav.server", s.baseUrl());
        return s;
    }

    @Before
    public void resetApp() throws Exception {
        server.reset();
        // xUtils and NetWorkFactory keep the first Application of the sandbox in statics
        setStatic(Class.forName("org.xutils.x$Ext"), "app", null);
        x.Ext.init(RuntimeEnvironment.getApplication());
        setStatic(NetWorkFactory.class, "netWorkManager", null);
        UavApplication.setUser(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, with real time for the network threads, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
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
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
