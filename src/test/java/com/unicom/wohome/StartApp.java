package com.unicom.wohome;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: Robolectric is the host here. Starts the back-end stand-in, opens
 * the launcher activity and prints what its first screen shows and the safety module's registration. Not one of the tests (its name
 * keeps it out of the default run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The stand-ins are up before Robolectric creates the application, whose start registers the safety module. */
    @BeforeClass
    public static void standIns() throws Exception {
        BackendStandIn.start();
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView(), "");
        BackendStandIn.waitUntil(() -> BackendStandIn.call("GET", 9090, "/stub/state", null).getJSONObject("platforms").length() > 0);
        System.out.println("== safety module: platform registered (type 1)");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
