/*
 * Starts the app through AppHost.launch under Robolectric and prints what its main screen shows:
 * one line naming the app, shop, user and design, one for the tab bar's background, and one per
 * tab. For each tab, the loop reads the header background, the title and badge views, and the web
 * view's last loaded URL, then fetches that URL again to get the page title. AppHost.launch must
 * fill AppHost.tabs before the loop reads it.
 */
package net.beltevo.c2mf2t72;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.example.demoqrcode.MainActivity;
import com.example.utils.Utils;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: launches it under Robolectric against the shop-server stand-in and prints
 * what the main screen shows. Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void launch() throws Exception {
		MainActivity main = AppHost.launch();
		System.out.println("== " + main.getString(main.getApplicationInfo().labelRes) + " (shop " + Utils.SHOP_ID
				+ ", user " + Utils.mIMEI + ", design " + Utils.DESIGN_ID + ")");
		// The tab widget's background goes through describe, so the line shows a color list, one
		// color, or the object's string form.
		System.out.println("footer: " + describe(main.getTabWidget().getBackground()));
		for (int i = 0; i < AppHost.tabs.size(); i++) {
			View header = AppHost.tabs.get(i).findViewById(Utils.getIDFromResource(main, "rl_header_content", "id"));
			TextView title = AppHost.tabView(i, "tv_tab_title");
			TextView badge = AppHost.tabView(i, "tv_tab_badge");
			String url = shadowOf(AppHost.web(i)).getLastLoadedUrl();
			// Masking with 0xFFFFFF drops the alpha byte, so a color such as 0xFF3366CC prints as
			// #3366CC; "(current)" marks the index the tab host reports as current, and the badge
			// is printed only while it is VISIBLE.
			System.out.printf("tab %d %-8s label #%06X%s%s | header %s | %s | page \"%s\"%n", i, title.getText(),
					title.getCurrentTextColor() & 0xFFFFFF, i == MainActivity.mMyTabHost.getCurrentTab() ? " (current)" : "",
					badge.getVisibility() == View.VISIBLE ? " badge " + badge.getText() : "",
					describe(header.getBackground()), AppHost.tabs.get(i).getClass().getSimpleName(), pageTitle(url));
		}
	}

	/**
	 * Gives a gradient as the list of its colors, a plain color as one hex value, and any other
	 * drawable through String.valueOf, so a missing background prints "null".
	 */
	private static String describe(Drawable drawable) {
		if (drawable instanceof GradientDrawable) {
			return "gradient " + Arrays.toString(Arrays.stream(((GradientDrawable) drawable).getColors())
					.mapToObj(c -> String.format("#%06X", c & 0xFFFFFF)).toArray());
		}
		return drawable instanceof ColorDrawable ? String.format("#%06X", ((ColorDrawable) drawable).getColor() & 0xFFFFFF)
				: String.valueOf(drawable);
	}

	/** What the web view would show: the loaded page's title. */
	private static String pageTitle(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			String html = new String(in.readAllBytes(), "UTF-8");
			// The +7 skips past the seven characters of "<title>"; the page must contain both tags
			// for the slice to be the title.
			return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
		}
	}
}
