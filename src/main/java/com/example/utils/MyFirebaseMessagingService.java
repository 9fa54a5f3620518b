/*
 * Handles Firebase Cloud Messaging callbacks. A new token is stored in Utils.REGISTRATION_ID and,
 * when a splash screen instance is available, passed on by calling its user-info API method. A
 * received message is read from its data payload and posted as a notification. Tapping it opens
 * SplashActivity when no running task of this package exists, or MainActivity otherwise. The
 * screen is woken for up to ten seconds if it was off.
 */
package com.example.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.example.demoqrcode.MainActivity;
import com.example.demoqrcode.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("token: ", "received");

        // The token is stored before the splash check, so it is kept whether or not a splash
        // instance exists.
        Utils.REGISTRATION_ID = token;
        SplashActivity ins = SplashActivity.getSplashActivity();
        if(ins!= null) {
            ins.getUserInforAPI();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String title, body;

        Map<String,String> data = remoteMessage.getData();
        // Title and body come only from the data map; a missing key gives null text.
        title = data.get("title");
        body = data.get("body");
        String url = data.get("url");
        Intent intent = remoteMessage.toIntent();
        showNotification(getApplicationContext(), title, body, intent);

    }



    /**
     * *** To show notification when push message received***
     *
     * @param context context used to build and post the notification
     * @param Title   Notification title
     * @param message Notification message
     * @param intent  intent built from the received message
     */
    private void showNotification(Context context, String Title,
                                  String message, Intent intent) {

        // The post time doubles as the notification id below, so each message gets its own
        // notification instead of replacing the previous one.
        long when = System.currentTimeMillis();
        // notifi manager
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // These flags are set on the message intent, which is only used as the task stack base;
        // the notification itself opens startAppIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Utils.context is static shared state, set here before the resource lookups.
        Utils.context = context;
        int logo = Utils.getIDFromResource(context, "ic_launcher", "drawable");
        // The cast needs the launcher icon to be a bitmap drawable; its bitmap becomes the large
        // icon.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(logo);
        Bitmap bitmap = bitmapDrawable.getBitmap();


        logo = Utils.getIDFromResource(context, "ic_push_mtaiko", "drawable");
        int notifIcon = Utils.getIDFromResource(this, "ic_push", "drawable");

        // Notification channels exist from API 26; the builder below posts to this same channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Channel_id", "Channel_push", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Log.d("have","push");

        NotificationCompat.Builder notifiBuilder = new NotificationCompat.Builder(
                context).setSmallIcon(notifIcon).setContentTitle(Title) .setContentText(message).setTicker(message)
                .setChannelId("Channel_id").setLargeIcon(bitmap)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intent);


        ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Since API 21 this returns the caller's own tasks, which is all the package check below
        // needs.
        List<ActivityManager.RunningTaskInfo> taskList = mgr.getRunningTasks(Integer.MAX_VALUE);
        boolean checkFg = false;

        // The literal package name is the fallback if the package lookup throws.
        String pkgName = "com.example.demoqrcode";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            pkgName = packageInfo.packageName;
        } catch (Exception e) {
        }

        // open the main screen if the app already has a running task, otherwise start from the splash
        for (int i = 0; i < taskList.size(); i++) {
            // One task whose base activity is in this package is enough to target MainActivity.
            if (taskList.get(i).baseActivity.getPackageName().equalsIgnoreCase(pkgName)) {
                checkFg = true;
                break;
            }
        }
        Intent startAppIntent;
        if (!checkFg) {
            startAppIntent = new Intent(context, SplashActivity.class);
        } else {
            startAppIntent = new Intent(context, MainActivity.class);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes notifications for the same activity share
        // one PendingIntent, which is updated on each post.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, startAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notifiBuilder.setContentIntent(pendingIntent);
        // The notification is removed when tapped.
        notifiBuilder.setAutoCancel(true);
        notifiBuilder.setContentIntent(pendingIntent);

        // Casting the millisecond time to int keeps its low 32 bits, so the id may be negative.
        notificationManager.notify((int) when, notifiBuilder.build());
        // Wake the screen if it is off
        int timeout = 10000;
        String WakeLockTag = "MyLock";
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // This runs only when the screen is off. Both locks use a 10000 ms timeout, so they
        // release by themselves after ten seconds, and ON_AFTER_RELEASE keeps the screen on
        // briefly after that.
        if (!powerManager.isScreenOn()) {
            @SuppressWarnings("deprecation")
            PowerManager.WakeLock screenlock = powerManager
                    .newWakeLock(PowerManager.FULL_WAKE_LOCK
                                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                    | PowerManager.ON_AFTER_RELEASE,
                            WakeLockTag);
            screenlock.acquire(timeout);
            PowerManager.WakeLock cpulock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
            cpulock.acquire(timeout);
        }
    }
}
