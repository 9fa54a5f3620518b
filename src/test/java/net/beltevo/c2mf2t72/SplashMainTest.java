/*
 * Robolectric tests of the app started through AppHost: the main screen's tab and header colours
 * for the shop's design, the splash staying put when the server cannot be reached, the campaign
 * badge count, and which web views reloadCurrentTab reloads. The color helper resolves a named
 * colour resource through the activity that MainActivity.getMainActivity returns, so each test
 * calls it only after AppHost.launch. Several tests set or read static fields on Utils and
 * GCMIntentService.
 */
package net.beltevo.c2mf2t72;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.demoqrcode.CampaignNativeActivity;
import com.example.demoqrcode.MainActivity;
import com.example.demoqrcode.SplashActivity;
import com.example.utils.GCMIntentService;
import com.example.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashMainTest {
	/**
	 * Resolves a colour by its resource name, such as "des_10_selected", to the int the views
	 * report, so assertions compare real colour values.
	 */
	private static int color(String name) {
		MainActivity main = MainActivity.getMainActivity();
		return main.getResources().getColor(Utils.getIDFromResource(main, name, "color"));
	}

	@Test
	public void splashOpensMainScreenInTheShopsGradientDesign() throws Exception {
		MainActivity main = AppHost.launch();
		// No SHOP_ID is set here, and launch gives design "10". The next test sets SHOP_ID to
		// "632" and gets design "4", so the design follows the shop.
		assertEquals("10", Utils.DESIGN_ID);
		assertEquals(5, MainActivity.listWebview.size());
		// The footer gradient is read back in stored order: index 0 must be the "end" colour and
		// index 1 the "start" colour.
		int[] footer = ((GradientDrawable) main.getTabWidget().getBackground()).getColors();
		assertEquals(color("des_10_footer_end"), footer[0]);
		assertEquals(color("des_10_footer_start"), footer[1]);
		View header = AppHost.tabs.get(2).findViewById(Utils.getIDFromResource(main, "rl_header_content", "id"));
		assertEquals(color("des_10_header_end"), ((GradientDrawable) header.getBackground()).getColors()[0]);
		// The selected colour goes to tab 0, the tab current after launch, and the normal colour
		// goes to the other tabs.
		assertEquals(color("des_10_selected"), AppHost.tabView(0, "tv_tab_title").getCurrentTextColor());
		assertEquals(color("des_10_normal"), AppHost.tabView(3, "tv_tab_title").getCurrentTextColor());

		ImageView reload = AppHost.tabs.get(0).findViewById(Utils.getIDFromResource(main, "img_header_reload", "id"));
		reload.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// PorterDuffColorFilter is compared by value, so this checks both the icon colour and the
		// SRC_ATOP mode.
		assertEquals(new PorterDuffColorFilter(color("des_10_icon"), PorterDuff.Mode.SRC_ATOP), reload.getColorFilter());

		// After switching to tab 3, the two colours swap between tabs 0 and 3, so title colours
		// follow the current tab rather than staying as set at launch.
		MainActivity.mMyTabHost.setCurrentTab(3);
		assertEquals(color("des_10_selected"), AppHost.tabView(3, "tv_tab_title").getCurrentTextColor());
		assertEquals(color("des_10_normal"), AppHost.tabView(0, "tv_tab_title").getCurrentTextColor());
	}

	@Test
	public void plainDesignColoursHeaderAndFooter() throws Exception {
		// The shop is set before launch so that design 4 applies. That design paints the footer
		// and the tab-4 header as flat ColorDrawables in "des_04", not gradients.
		Utils.SHOP_ID = "632";
		MainActivity main = AppHost.launch();
		assertEquals("4", Utils.DESIGN_ID);
		assertEquals(color("des_04"), ((ColorDrawable) main.getTabWidget().getBackground()).getColor());
		View header = AppHost.tabs.get(4).findViewById(Utils.getIDFromResource(main, "rl_header_content", "id"));
		assertEquals(color("des_04"), ((ColorDrawable) header.getBackground()).getColor());
	}

	@Test
	public void unreachableServerKeepsTheSplash() throws Exception {
		// All app URLs are pointed at port 1 on the loopback address, which the test treats as
		// unreachable.
		Utils.reLoadURL("http://127.0.0.1:1");
		SplashActivity splash = AppHost.startSplash();
		TextView message = splash.findViewById(Utils.getIDFromResource(splash, "tv_splash_message", "id"));
		AppHost.await(() -> message.getText().toString().contains("cannot be reached"));
		assertTrue(message.getText().toString().contains("cannot be reached"));
		// The splash must neither finish nor start another activity when the request fails.
		assertFalse(splash.isFinishing());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void badgeShowsUnseenCampaignsAndHidesAtZero() throws Exception {
		MainActivity main = AppHost.launch();
		TextView badge = AppHost.tabView(4, "tv_tab_badge");
		// Three unseen campaigns at launch show as "3" on tab 4's badge.
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());

		// The test expects that listing the campaigns marks them as seen. The next badge request
		// then counts zero, and zero hides the badge (GONE) instead of showing "0".
		CampaignNativeActivity list = Robolectric.buildActivity(CampaignNativeActivity.class).setup().get();
		ListView rows = list.findViewById(Utils.getIDFromResource(list, "lv_campaign", "id"));
		AppHost.await(() -> rows.getAdapter() != null);
		main.callAPIgetBadge();
		AppHost.await(() -> badge.getVisibility() == View.GONE);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void reloadCurrentTabReloadsOnlyAFlaggedTab() throws Exception {
		MainActivity main = AppHost.launch();
		// With no refresh flag set, the current tab's web view (tab 0) is not reloaded.
		main.reloadCurrentTab();
		assertEquals(0, shadowOf(AppHost.web(0)).getReloadInvocations());

		// With both flags set and tab 0 current, only the home web view reloads and only its flag
		// is cleared. The map flag and the tab-3 web view stay untouched.
		GCMIntentService.isHomeRefesh = true;
		GCMIntentService.isMapRefesh = true;
		main.reloadCurrentTab();
		assertEquals(1, shadowOf(AppHost.web(0)).getReloadInvocations());
		assertFalse(GCMIntentService.isHomeRefesh);
		assertEquals(0, shadowOf(AppHost.web(3)).getReloadInvocations());
		assertTrue(GCMIntentService.isMapRefesh);
	}
}
