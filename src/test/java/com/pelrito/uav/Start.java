package com.pelrito.uav;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrito.uav.login.LoginActivity;
import com.pelrito.uav.stubserver.UavStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the host's part and no more. Starts the REST server stand-in, points the app at it
 * (uav.server), launches the launcher activity as the launcher intent would, lets the main looper
 * idle and prints what is on the screen. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take a free port. The property is set before the activity is
        // built, so the app reads this address.
        UavStubServer server = UavStubServer.start(0);
        System.setProperty("uav.server", server.baseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // setup() takes the activity through create, start and resume, with the launcher intent as
        // its intent.
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        // Runs the work the activity posted, such as network replies already delivered, before the
        // screen is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Depth first. An invisible or gone view hides its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's own resource range are printed, so framework views are skipped,
        // but their children are still visited.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")" + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
