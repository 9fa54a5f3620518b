package net.beltevo.c2mf2t72;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.demoqrcode.MainActivity;
import com.example.demoqrcode.SplashActivity;
import com.example.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

import qrscanner.QRScannerActivity;

import shopstub.ShopServer;

/**
 * Hosts the app under Robolectric as a launcher and the TabHost would: starts the shop-server
 * stand-in, launches the splash, follows it to MainActivity and builds each tab's activity.
 */
public final class AppHost {
	private static final String[] TAGS = {"home", "menu", "stamp", "map", "campaign"};
	/**
	 * Counts launches in this JVM, so each launch gets a new ANDROID_ID and is a new user to the
	 * server.
	 */
	private static int launches = 0;
	/**
	 * One server per JVM, created on first use and then reused.
	 */
	private static ShopServer server;
	public static final List<Activity> tabs = new ArrayList<Activity>();

	public static ShopServer server() {
		if (server == null) {
			try {
				server = new ShopServer(ShopServer.DEFAULT_PORT, new File("stubs/shopstub"));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return server;
	}

	/** Runs the main looper until the condition holds, while background requests finish. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 s; it returns even if the condition still fails, so
		// callers check again. The last idle runs whatever the final response posted.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app as the launcher intent does, as a new device. */
	public static SplashActivity startSplash() throws Exception {
		server();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "device-" + (++launches));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
		return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
	}

	/** Launches the app and returns the main screen with every tab's activity created in tab order. */
	public static MainActivity launch() throws Exception {
		SplashActivity splash = startSplash();
		// The splash finishes only once user_info has answered.
		await(splash::isFinishing);
		// The start is only recorded here, so MainActivity is built by hand from that intent.
		Intent main = shadowOf(splash).getNextStartedActivity();
		MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// The list is static and refilled on each launch.
		tabs.clear();
		ShadowTabHost tabHost = shadowOf(MainActivity.mMyTabHost);
		// Tab content activities are built here in TAGS order, the order their index-based inserts
		// need.
		for (String tag : TAGS) {
			Intent content = shadowOf(tabHost.getSpecByTag(tag)).getContentAsIntent();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(content.getComponent().getClassName());
			tabs.add(Robolectric.buildActivity(type, content).setup().get());
		}
		// The badge text is set even for 0, so any text means the badge request has answered.
		await(() -> tabView(4, "tv_tab_badge").getText().length() > 0);
		return mainActivity;
	}

	/** A view of a tab's indicator in the footer. */
	public static TextView tabView(int tab, String id) {
		View indicator = shadowOf(shadowOf(MainActivity.mMyTabHost).getSpecByTag(TAGS[tab])).getIndicatorAsView();
		return indicator.findViewById(Utils.getIDFromResource(indicator.getContext(), id, "id"));
	}

	/** Follows a page's scan link through the scanner stand-in, where the code is typed, back to the tab. */
	public static void scan(Activity tab, WebView web, String link, String code) {
		// Calls the client the way the web view would for a tapped link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		ShadowActivity.IntentForResult request = shadowOf(tab).getNextStartedActivityForResult();
		QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class, request.intent).setup().get();
		// In the scanner's layout, the first child of content is a form holding the EditText at 0
		// and the submit button at 1.
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(code);
		form.getChildAt(1).performClick();
		// The result goes back to the tab together with the original request intent.
		shadowOf(tab).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	/** Waits for a dialog newer than the given one and returns its message. */
	public static AlertDialog awaitDialog(AlertDialog previous) throws InterruptedException {
		// Compares by identity; a null previous waits for any dialog.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog's button as the user does; the dialog hands the press on through the main looper. */
	public static void press(AlertDialog dialog, int button) throws InterruptedException {
		dialog.getButton(button).performClick();
		// An always-true condition still gives one idle pass, which runs the posted click.
		await(() -> true);
	}

	public static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	public static WebView web(int tab) {
		return MainActivity.listWebview.get(tab);
	}
}
