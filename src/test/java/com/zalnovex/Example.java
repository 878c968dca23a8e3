/*
 * Runs a JSON payload, "finish" or package name through the notification and activity plug-ins
 * inside Robolectric, then reports what they did. main joins its arguments with newlines into the
 * "example.items" property before JUnit starts, and run() reads that property back and splits it.
 * run() sets UnityPlayer.currentActivity before handling any item, then prints every notification
 * posted, the intent its tap would send, and whether the task was moved to the back.
 */
package com.zalnovex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import com.unity3d.player.UnityPlayer;
import com.zalnovex.activityutil.ActivityUtil;
import com.zalnovex.shownotifyandroid.UnityNotification;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Does Unity's part under Robolectric: each argument is a JSON payload, "finish" or a package name. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("example.items", String.join("\n", args));
        // Failures are printed rather than thrown, so the exit status is 0 whether or not run()
        // passed.
        new JUnitCore().run(Example.class).getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(0); // Robolectric's main thread would keep the JVM alive
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Items are split on newlines, so a JSON payload must fit on one line; with no arguments,
        // join gives "" and the single empty item falls through to the installed check.
        for (String item : System.getProperty("example.items").split("\n")) {
            if (item.startsWith("{")) {
                UnityNotification.generateNotification(activity, item);
            } else if (item.equals("finish")) {
                new ActivityUtil(activity).finish();
            } else {
                System.out.println(item + " installed: " + UnityNotification.isAppInstalled(item));
            }
        }
        for (Notification posted : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // getSavedIntent recovers the Intent wrapped inside the notification's PendingIntent,
            // which is what a tap would launch.
            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            System.out.println("notification: " + shadowOf(posted).getContentTitle() + " / " + shadowOf(posted).getContentText()
                    + ", tap opens " + tap.getAction() + " " + tap.getData() + " " + tap.getComponent());
        }
        System.out.println("task moved to back: " + shadowOf(activity).isTaskMovedToBack());
    }
}
