/*
 * Handles GCM callbacks. On registration it stores the id in Utils and, if the splash screen is
 * alive, asks it to fetch user info. On each message it posts a notification built from the extras
 * or defaults. If MainActivity exists, it also raises five static refresh flags, reloads the
 * current tab on the UI thread, and fetches the badge count when the app is in the foreground. The
 * notification opens SplashActivity when no running task belongs to the package, and MainActivity
 * otherwise. It briefly wakes the screen if the screen is off.
 */
package com.example.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.example.demoqrcode.MainActivity;
import com.example.demoqrcode.SplashActivity;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * This is longer than 23 characters, so DLog logs it as "com.example.utils.GCMI".
     */
    private static final String TAG = "com.example.utils.GCMIntentService";
    String message = "";
    /**
     * onMessage sets all five flags to true while MainActivity exists. Nothing in this class
     * resets them.
     */
    public static boolean isHomeRefesh = false;
    public static boolean isMenuRefesh = false;
    public static boolean isStampRefesh = false;
    public static boolean isMapRefesh = false;
    public static boolean isCampaignRefesh = false;

    public GCMIntentService() {
        super("test");

    }

    @Override
    protected void onRegistered(Context context, String registrationId) {

        DLog.e("---registrationId", "received");

        // Stored before the API call so that call, and later stamp requests sending device_id, use
        // the new id.
        Utils.REGISTRATION_ID = registrationId;
        DLog.e("--------", "call API from onRegistered");
        SplashActivity splashActivity = SplashActivity.getSplashActivity();

        // If the splash screen is gone, only the id is stored.
        if (splashActivity != null) {
            splashActivity.getUserInforAPI();
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        DLog.i("-----------PUSH", "Device unregistered");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        DLog.i("-----------onMessage", "onMessage");
        String title;
        String body;
        String url;

        // Each missing extra gets a default. The url is only logged.
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        } else {
            title = "Calneno";
        }

        if (intent.hasExtra("body")) {
            body = intent.getStringExtra("body");
        } else {
            body = "PUSH notification";
        }

        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        } else {
            url = "http://google.com";
        }

        DLog.e("onMessage", "title: " + title + ",body:" + body + ",url:" + url);

        createNotification(context, intent, title, body);

        final MainActivity mainActivity = MainActivity.getMainActivity();

        // The notification is posted even when MainActivity is null. Only the refresh work depends
        // on it.
        if (mainActivity != null) {
            isHomeRefesh = true;
            isMenuRefesh = true;
            isStampRefesh = true;
            isMapRefesh = true;
            isCampaignRefesh = true;

            // The reload is posted to the main thread because onMessage runs on the service's
            // worker thread.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainActivity.reloadCurrentTab();
                }
            });

            // The badge is fetched only while the app is not in the background.
            if(!MainActivity.isBackGround) {
                mainActivity.callAPIgetBadge();
            }
            DLog.e(TAG, "onMessage: reloadCurrentTab");
        }
    }

    private void createNotification(Context context, Intent intent, String title, String mess) {
        // When the user clicks the notification, the splash screen opens,
        // or the main screen if the app is already running.
        long when = System.currentTimeMillis();
        // The current time in milliseconds, cast to int, becomes the notification id. Messages
        // arriving at different milliseconds therefore stack as separate notifications.
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Utils.context = context;
        int idIconApp = Utils.getIDFromResource(context, "ic_launcher",
                "drawable");
        // The cast requires ic_launcher to be a bitmap drawable, otherwise it throws.
        final BitmapDrawable draw = (BitmapDrawable) context.getResources()
                .getDrawable(idIconApp);
        final Bitmap appLogo = draw.getBitmap();

        int idIcon = Utils.getIDFromResource(context, "icon_notification", "drawable");

        NotificationCompat.Builder noti = new NotificationCompat.Builder(this)
                .setSmallIcon(idIcon)
                .setContentTitle(title).setContentText(mess).setTicker(mess)
                .setLargeIcon(appLogo).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addNextIntent(intent);


        ActivityManager mActivityManager =
                (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Collects running tasks so the code can decide whether the app is already open.
        List<ActivityManager.RunningTaskInfo> taskList =
                mActivityManager.getRunningTasks(Integer.MAX_VALUE);

        PendingIntent pIntent;
        Intent intent_start_app;
        // Used as the package to match if the package lookup throws.
        String pkgApp = "com.example.demoqrcode";

        try {
            pkgApp = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
        }

        boolean isAppRunning = false;

        for (int i = 0; i < taskList.size(); i++) {
            // The app counts as running when any task's base activity comes from this package.
            if (taskList.get(i).baseActivity.getPackageName().equalsIgnoreCase(pkgApp)) {
                isAppRunning = true;
                break;
            }
        }

        if (!isAppRunning) {
            intent_start_app = new Intent(context, SplashActivity.class);
        } else {
            intent_start_app = new Intent(context, MainActivity.class);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, updated in place.
        pIntent = PendingIntent.getActivity(context, 0, intent_start_app, PendingIntent.FLAG_UPDATE_CURRENT);

        noti.setContentIntent(pIntent);
        noti.setAutoCancel(true);
        noti.setContentIntent(pIntent);
        notificationManager.notify((int) when, noti.build());
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();

        // Each wake lock has a 10000 ms timeout, so both release on their own without a release
        // call.
        if (isScreenOn == false) {

            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
            wl.acquire(10000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
            wl_cpu.acquire(10000);
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        DLog.e(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        DLog.e(TAG, "GCM Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        DLog.e(TAG, "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }
}
