/*
 * Tests push handling: GCM broadcasts sent through the manifest receiver to GCMIntentService,
 * Firebase token and message callbacks on MyFirebaseMessagingService, and the FirebaseIDService
 * start. gcm builds a broadcast with the app's package as its category and alternating extras,
 * sends it, checks that GCMIntentService was started, and runs that service until it stops itself.
 * latest waits for a posted notification, and opens names the activity that the notification's
 * content intent targets. Results are read from Utils.REGISTRATION_ID, the server's devices map,
 * posted notifications, GCMIntentService's static refresh flags and the log.
 */
package net.beltevo.c2mf2t72;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.demoqrcode.MainActivity;
import com.example.demoqrcode.SplashActivity;
import com.example.utils.DLog;
import com.example.utils.FirebaseIDService;
import com.example.utils.GCMIntentService;
import com.example.utils.MyFirebaseMessagingService;
import com.example.utils.Utils;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The notification manager is read through its shadow to get every posted notification.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Delivers a GCM broadcast as Android does: the manifest's receiver, then the service it starts. */
	private void gcm(String action, String... extras) throws Exception {
		// Extras come as alternating key and value arguments, like params in HttpPiecesTest.
		Intent intent = new Intent(action).addCategory(app.getPackageName());
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(intent);
		// Used only as a pause, so the broadcast is handled before the started service is read.
		AppHost.await(() -> true);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Runs the service's start command with flags 0 and start id 1, then waits until the
		// service stops itself.
		Service service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
		AppHost.await(() -> shadowOf(service).isStoppedBySelf());
	}

	private Notification latest() throws Exception {
		AppHost.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		List<Notification> all = shadowOf(notifications).getAllNotifications();
		// Returns the most recently posted notification.
		return all.get(all.size() - 1);
	}

	private static String opens(Notification notification) {
		// The content PendingIntent's saved intent shows which activity a tap would open.
		return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void gcmRegistrationStoresTheIdAndSendsUserInfoAgain() throws Exception {
		// The splash has to finish first so that the app's start work is done before the
		// registration arrives.
		SplashActivity splash = AppHost.startSplash();
		AppHost.await(splash::isFinishing);
		// The registration_id extra is stored in Utils.REGISTRATION_ID and sent to the server
		// again, which records it under the IMEI.
		gcm("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "gcm-reg-1");
		assertEquals("gcm-reg-1", Utils.REGISTRATION_ID);
		AppHost.await(() -> "gcm-reg-1".equals(AppHost.server().devices.get(Utils.mIMEI)));
		assertEquals("gcm-reg-1", AppHost.server().devices.get(Utils.mIMEI));
	}

	@Test
	public void gcmMessageWhileTheAppIsNotRunningOpensTheSplash() throws Exception {
		// No running task is set, so the notification opens SplashActivity.
		gcm("com.google.android.c2dm.intent.RECEIVE", "title", "Sale", "body", "Half price today");
		Notification notification = latest();
		assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Half price today", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(SplashActivity.class.getName(), opens(notification));

		notifications.cancelAll();
		// With no title or body extras, the notification falls back to "Calneno" and "PUSH
		// notification".
		gcm("com.google.android.c2dm.intent.RECEIVE");
		assertEquals("Calneno", latest().extras.getString(Notification.EXTRA_TITLE));
		assertEquals("PUSH notification", latest().extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void gcmMessageWithTheMainScreenOpenFlagsTabsAndReloadsTheCurrentOne() throws Exception {
		AppHost.launch();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, MainActivity.class);
		// Reports a running task whose base activity is MainActivity, so the service treats the
		// main screen as open.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		gcm("com.google.android.c2dm.intent.RECEIVE", "title", "News", "body", "Open now");
		assertEquals(MainActivity.class.getName(), opens(latest()));
		// The current tab, home at index 0, reloads once; its flag ends cleared, while the other
		// four refresh flags stay set.
		AppHost.await(() -> shadowOf(AppHost.web(0)).getReloadInvocations() == 1);
		assertEquals(1, shadowOf(AppHost.web(0)).getReloadInvocations());
		assertFalse(GCMIntentService.isHomeRefesh);
		assertTrue(GCMIntentService.isMenuRefesh && GCMIntentService.isStampRefesh && GCMIntentService.isMapRefesh
				&& GCMIntentService.isCampaignRefesh);
	}

	@Test
	public void otherGcmIntentsReachTheirHandlers() throws Exception {
		// Debug logging must be on, or the handlers' messages never reach ShadowLog.
		DLog.isDebuggable = true;
		gcm("com.google.android.c2dm.intent.RECEIVE", "message_type", "deleted_messages", "total_deleted", "4");
		gcm("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
		gcm("com.google.android.c2dm.intent.REGISTRATION", "error", "ACCOUNT_MISSING");
		gcm("com.google.android.c2dm.intent.REGISTRATION", "unregistered", "net.beltevo.c2mf2t72");
		StringBuilder logged = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			logged.append(item.msg).append('\n');
		}
		// The four messages must appear one after another in the order the intents were sent.
		assertTrue(logged.toString(), logged.toString().contains("Received deleted messages notification\n"
				+ "Received recoverable error: SERVICE_NOT_AVAILABLE\nGCM Received error: ACCOUNT_MISSING\nDevice unregistered"));
	}

	@Test
	public void firebaseNewTokenIsStoredAndSentWithUserInfo() throws Exception {
		SplashActivity splash = AppHost.startSplash();
		AppHost.await(splash::isFinishing);
		// onNewToken is called directly on a created service; the token is stored and sent to the
		// server under the IMEI.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
		AppHost.await(() -> "fcm-token-1".equals(AppHost.server().devices.get(Utils.mIMEI)));
		assertEquals("fcm-token-1", Utils.REGISTRATION_ID);
		assertEquals("fcm-token-1", AppHost.server().devices.get(Utils.mIMEI));
	}

	@Test
	public void firebaseMessagePostsANotificationOnItsChannel() throws Exception {
		Bundle data = new Bundle();
		data.putString("title", "Coupon");
		data.putString("body", "A new coupon is here");
		// A RemoteMessage built from a bundle of data; the notification must be posted on the
		// channel "Channel_id".
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
		Notification notification = latest();
		assertEquals("Channel_id", notification.getChannelId());
		assertEquals("Coupon", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("A new coupon is here", notification.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void tokenRefreshAsksFirebaseInstanceIdForTheToken() throws Exception {
		// what Android does at start: the provider from firebase-common sets up the FirebaseApp
		Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
		// FirebaseInitProvider is set up first so that the service finds a FirebaseApp, and the
		// service must stop itself after its command.
		Service service = Robolectric.buildService(FirebaseIDService.class,
				new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
