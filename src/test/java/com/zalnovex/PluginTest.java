/*
 * Checks the notification plug-in, the installed-app lookup, ActivityUtil.finish and the
 * manifest's C2D_MESSAGE permission against a Robolectric activity. JUnit builds a new PluginTest
 * for each test, so each test gets its own activity from the field initializer. post() hands one
 * payload to UnityNotification and returns every notification posted so far, so results add up
 * within one test.
 */
package com.zalnovex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import com.didi.alienwar.Manifest;
import com.unity3d.player.UnityPlayer;
import com.zalnovex.activityutil.ActivityUtil;
import com.zalnovex.shownotifyandroid.UnityNotification;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the cumulative list, not just this call's result: after a call that posts nothing,
     * the next posted notification is at index 0.
     */
    private List<Notification> post(String json) {
        UnityNotification.generateNotification(activity, json);
        return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void type1OpensThisApp() {
        Notification posted = post("{Title:'Hi',Content:'Play',Url:'',Type:1}").get(0);
        assertEquals("Hi", shadowOf(posted).getContentTitle());
        assertEquals("Play", shadowOf(posted).getContentText());
        assertNotEquals(0, posted.icon);
        // The non-zero check above keeps this from passing when both the plug-in and this lookup
        // fail to find "app_icon" and yield 0.
        assertEquals(activity.getResources().getIdentifier("app_icon", "drawable", "com.didi.alienwar"), posted.icon);
        assertNotEquals(0, posted.flags & Notification.FLAG_AUTO_CANCEL);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("com.unity3d.player.UnityPlayerActivity", tap.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK | SINGLE_TOP; any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
    }

    @Test
    public void type2OpensUrlOnlyWhenIdAppHasNoLaunchIntent() {
        String payload = "{Title:'Get',Content:'New',Url:'market://details?id=%1$s',Type:2,IdApp:'%1$s'}";
        // This package has a launch intent in Robolectric, so nothing may be posted; that keeps
        // the list empty for the next post.
        assertTrue(post(String.format(payload, "com.didi.alienwar")).isEmpty());
        Intent tap = shadowOf(post(String.format(payload, "com.other")).get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("market://details?id=com.other"), tap.getData());
    }

    @Test
    public void silentOrBadPayloadsPostNothing() {
        // Covers Type 0, unknown Type 7, missing Url, Type 2 without IdApp, and text that is not
        // JSON; the payload is the assertion message, so a failure names it.
        for (String payload : new String[] {"{Title:'a',Content:'b',Url:'',Type:0}", "{Title:'a',Content:'b',Url:'',Type:7}",
                "{Title:'a',Content:'b',Type:1}", "{Title:'a',Content:'b',Url:'',Type:2}", "not json"}) {
            assertTrue(payload, post(payload).isEmpty());
        }
    }

    @Test
    public void isAppInstalledFallsBackToUnitysActivity() {
        // Clearing the cached context forces isAppInstalled to take UnityPlayer.currentActivity,
        // which it then keeps in mContext.
        UnityNotification.mContext = null;
        UnityPlayer.currentActivity = activity;
        assertTrue(UnityNotification.isAppInstalled("com.didi.alienwar"));
        assertFalse(UnityNotification.isAppInstalled("com.other"));
        assertSame(activity, UnityNotification.mContext);
    }

    @Test
    public void finishMovesTaskToBack() {
        new ActivityUtil(activity).finish();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        // finish moves the task to the back and leaves the activity running rather than finishing
        // it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void c2dMessagePermissionIsDeclared() throws Exception {
        // getPermissionInfo throws if the permission is not declared, which fails the test before
        // the protection level is compared.
        PermissionInfo info = activity.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.protectionLevel);
    }
}
