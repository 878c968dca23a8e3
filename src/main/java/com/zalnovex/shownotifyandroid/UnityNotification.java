/*
 * Turns a JSON string of notification fields into a system notification whose tap action depends
 * on the Type field. Type 1 opens this app's own launch activity. Type 2 views the given Url, but
 * only when the package named by IdApp has no launch intent. The static mContext is shared:
 * generateNotification sets it, and isAppInstalled falls back to the current Unity activity if it
 * is still null. Failures are printed and swallowed, so callers get no error signal.
 */
package com.zalnovex.shownotifyandroid;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

import java.util.Random;

import org.json.JSONObject;

public class UnityNotification {

    /**
     * Set on every generateNotification call; isAppInstalled fills it from
     * UnityPlayer.currentActivity when it is still null.
     */
    public static Context mContext;

    public static void generateNotification(Context context,  String params) {
        try {
            mContext = context;
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    mContext);
            mBuilder.setAutoCancel(true);
            // Title, Content, Url and Type are all read before the switch, so Url must be present
            // even for types that ignore it. A missing key throws JSONException, which is caught
            // at the end, and then nothing is posted.
            JSONObject obj = new JSONObject(params);

            String title = obj.getString("Title");
            String message = obj.getString("Content");
            String url = obj.getString("Url");
            int type = obj.getInt("Type");
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);
            Resources res = mContext.getResources();
            // The small icon is looked up by name at runtime among the app's drawable resources.
            mBuilder.setSmallIcon(res.getIdentifier("app_icon", "drawable", mContext.getPackageName()));
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setWhen(System.currentTimeMillis());
            Intent resultIntent = null;
            System.out.println("show notify-------------------------------------");
            // Type 0 and any unlisted type build the notification but never post it.
            switch (type) {
                case 0:
                    break;
                case 1:
                    PackageManager pm = mContext.getPackageManager();
                    try {
                        resultIntent = pm.getLaunchIntentForPackage(mContext
                                .getPackageName());
                        if (resultIntent == null) {
                            throw new NameNotFoundException();
                        }
                        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                    } catch (NameNotFoundException e) {
                    }
                    showNotify(resultIntent, mContext, mBuilder);
                    break;
                case 2:
                    String packageName = obj.getString("IdApp");
                    resultIntent = new Intent(Intent.ACTION_VIEW);
                    resultIntent.setData(Uri.parse(url));

                    // Posting is skipped once the IdApp package is installed.
                    if (!isAppInstalled(packageName)) {
                        showNotify(resultIntent, mContext, mBuilder);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //show noti
    static void showNotify(Intent resultIntent, Context context,
                           NotificationCompat.Builder builder) {
        // NEW_TASK lets the activity start from a non-activity context. SINGLE_TOP reuses an
        // instance that is already on top.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
                0, resultIntent, 0);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Random randomNotificationIdGenerator = new Random();
        // The id is 0 to 99, so two notifications that draw the same number replace each other
        // instead of stacking.
        mNotificationManager.notify(
                randomNotificationIdGenerator.nextInt(100), builder.build());
    }

    /**
     * A package counts as installed only if the package manager returns a launch intent for it.
     * Any exception yields false.
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            if (mContext == null)
                mContext = UnityPlayer.currentActivity;
            PackageManager pm = mContext.getPackageManager();
            Intent mAppintent = pm.getLaunchIntentForPackage(packageName);
            if (mAppintent != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

}
