// The start: the host (Robolectric) opens the launcher that the manifest declares, against the stand-in server, and prints what the screen shows.
package com.cs.kujiangapp;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class Launcher extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + System.getProperty("kujiang.server"));
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (activity.isFinishing() && next != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        settle(1500);
        System.out.println(activity.getClass().getSimpleName() + ": " + screen(activity));
    }
}
