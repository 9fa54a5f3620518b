package net.beltevo.c2mf2t72;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.example.demoqrcode.MainActivity;
import com.example.demoqrcode.SplashActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;

import shopstub.ShopServer;

/**
 * Hosts the app under Robolectric as a launcher and the TabHost would: starts the shop-server
 * stand-in, launches the splash, follows it to MainActivity and builds each tab's activity.
 */
public final class AppHost {
	private static int launches = 0;
	private static ShopServer server;
	public static final List<Activity> tabs = new ArrayList<Activity>();

	public static ShopServer server() throws Exception {
		if (server == null) {
			server = new ShopServer(ShopServer.DEFAULT_PORT, new File("stubs/shopstub"));
		}
		return server;
	}

	/** Runs the main looper until the condition holds, while background requests finish. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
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
		await(splash::isFinishing);
		Intent main = shadowOf(splash).getNextStartedActivity();
		MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		tabs.clear();
		ShadowTabHost tabHost = shadowOf(MainActivity.mMyTabHost);
		for (String tag : new String[] {"home", "menu", "stamp", "map", "campaign"}) {
			Intent content = shadowOf(tabHost.getSpecByTag(tag)).getContentAsIntent();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(content.getComponent().getClassName());
			tabs.add(Robolectric.buildActivity(type, content).setup().get());
		}
		await(() -> false);
		return mainActivity;
	}

	public static WebView web(int tab) {
		return MainActivity.listWebview.get(tab);
	}
}
