/*
 * Builds the main tab host, where tab 2 runs StampActivity, tab 4 CampaignActivity and the other
 * tabs WebTabActivity with their index as an extra. Static fields expose this instance, the tab
 * host and the tabs' web views, so the tab activities can reach them. Each tab change recolours
 * the tab titles when a design is known, and reloads the new tab's web view if a push flagged it.
 * Each resume asks the server for the campaign badge count.
 */
package com.example.demoqrcode;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.utils.ColorUtils;
import com.example.utils.GCMIntentService;
import com.example.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import calneno.model.BadgeModelResult;
import calneno.qr.APICallBack;
import calneno.qr.APIUtils;

/**
 * The main screen: five tabs (home 0, menu 1, stamp 2, map 3, campaign 4) coloured by the shop's
 * design, with the campaign badge.
 */
public class MainActivity extends TabActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only by the same instance, so an older instance
	 * being destroyed never clears a newer one.
	 */
	public static MainActivity mainActivity;
	public static TabHost mMyTabHost;
	/**
	 * The tabs' web views by tab index.
	 */
	public static ArrayList<WebView> listWebview = new ArrayList<WebView>();
	/**
	 * True from start and after every onPause, and false only between onResume and onPause.
	 */
	public static boolean isBackGround = true;
	public String mShopUrl = "";
	private static final String[] TAB_NAMES = {"home", "menu", "stamp", "map", "campaign"};
	/**
	 * Kept after the tabs are built so titles can be recoloured and the badge on index 4 updated
	 * later.
	 */
	private View[] mTabIndicators = new View[TAB_NAMES.length];

	public static MainActivity getMainActivity() {
		return mainActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		// Emptied before the tabs are created so the web tabs can insert their views at their own
		// indices again.
		listWebview.clear();
		setContentView(Utils.getIDFromResource(this, "activity_main", "layout"));
		// URL_HOME has two %s slots, filled with shop id then user; e.g. host "h", SHOP_ID "12",
		// mIMEI "abc" give "h/shop/top?shop_id=12&user=abc".
		mShopUrl = String.format(Utils.URL_HOME, Utils.SHOP_ID, Utils.mIMEI);
		mMyTabHost = getTabHost();
		for (int i = 0; i < TAB_NAMES.length; i++) {
			Intent intent;
			if (i == 2) {
				intent = new Intent(this, StampActivity.class);
			} else if (i == 4) {
				intent = new Intent(this, CampaignActivity.class);
			} else {
				intent = new Intent(this, WebTabActivity.class).putExtra(WebTabActivity.EXTRA_TAB, i);
			}
			// Each indicator is inflated from tab_indicator, and its title comes from the string
			// resource "tab_" plus the tab name, e.g. "tab_stamp".
			View indicator = mTabIndicators[i] = LayoutInflater.from(this).inflate(Utils.getIDFromResource(this, "tab_indicator", "layout"), null);
			((TextView) indicator.findViewById(Utils.getIDFromResource(this, "tv_tab_title", "id")))
					.setText(Utils.getIDFromResource(this, "tab_" + TAB_NAMES[i], "string"));
			mMyTabHost.addTab(mMyTabHost.newTabSpec(TAB_NAMES[i]).setIndicator(indicator).setContent(intent));
		}
		// Every tab's activity is created now, in tab order, so each web view takes its index.
		for (int i = 1; i < TAB_NAMES.length; i++) {
			mMyTabHost.setCurrentTab(i);
		}
		// Back to the home tab; the listener is set only after these switches, so they neither
		// recolour nor reload.
		mMyTabHost.setCurrentTab(0);
		mMyTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				// An empty DESIGN_ID means the server gave no design, and Integer.parseInt("")
				// would throw.
				if (!Utils.DESIGN_ID.equals("")) {
					setTabChangeColor(mMyTabHost.getCurrentTab());
				}
				reloadCurrentTab();
			}
		});
		if (!Utils.DESIGN_ID.equals("")) {
			ColorUtils.changeBaseColorFooter(this, Integer.parseInt(Utils.DESIGN_ID));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isBackGround = false;
		// The badge is refreshed on every return to the foreground, not only at launch.
		callAPIgetBadge();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isBackGround = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mainActivity == this) {
			mainActivity = null;
		}
	}

	/**
	 * Does nothing until a design is known.
	 */
	public void setHeaderColor(RelativeLayout header) {
		if (!Utils.DESIGN_ID.equals("")) {
			ColorUtils.changeBaseColorHeader(this, Integer.parseInt(Utils.DESIGN_ID), header);
		}
	}

	public void changeBackgroundColorTabContainer(Drawable drawable) {
		getTabWidget().setBackground(drawable);
	}

	public void changeBackgroundColorTabHost(Drawable drawable) {
		mMyTabHost.setBackground(drawable);
	}

	/**
	 * Callers must check that DESIGN_ID is not empty, or parseInt throws; every indicator's title
	 * gets ColorUtils' text colour, with the flag true for each tab other than currentTab.
	 */
	public void setTabChangeColor(int currentTab) {
		int design = Integer.parseInt(Utils.DESIGN_ID);
		int idTitle = Utils.getIDFromResource(this, "tv_tab_title", "id");
		for (int i = 0; i < mTabIndicators.length; i++) {
			TextView title = (TextView) mTabIndicators[i].findViewById(idTitle);
			title.setTextColor(getResources().getColor(ColorUtils.getTextColor(this, design, i != currentTab)));
		}
	}

	/**
	 * Reloads the current tab's web view when a push has flagged that tab, and clears the flag.
	 */
	public void reloadCurrentTab() {
		int tab = mMyTabHost.getCurrentTab();
		boolean reload = false;
		switch (tab) {
			case 0:
				reload = GCMIntentService.isHomeRefesh;
				GCMIntentService.isHomeRefesh = false;
				break;
			case 1:
				reload = GCMIntentService.isMenuRefesh;
				GCMIntentService.isMenuRefesh = false;
				break;
			case 2:
				reload = GCMIntentService.isStampRefesh;
				GCMIntentService.isStampRefesh = false;
				break;
			case 3:
				reload = GCMIntentService.isMapRefesh;
				GCMIntentService.isMapRefesh = false;
				break;
			case 4:
				reload = GCMIntentService.isCampaignRefesh;
				GCMIntentService.isCampaignRefesh = false;
				break;
		}
		// The flag is cleared even when no web view sits at that index, so a flag is used once;
		// e.g. tab 3 with isMapRefesh true and four views registered reloads listWebview.get(3).
		if (reload && tab < listWebview.size()) {
			listWebview.get(tab).reload();
		}
	}

	/**
	 * Asks the server how many campaigns the user has not seen and shows it on the campaign tab.
	 */
	public void callAPIgetBadge() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shop_id", Utils.SHOP_ID);
		params.put("user", Utils.mIMEI);
		APIUtils.LoadJSON(this, params, Utils.URL_BADGE, new APICallBack() {
			public void success(String response, int code) {
				// Parsed on the request thread; a malformed response makes Gson throw, which
				// APIUtils passes to the empty fail, leaving the old badge in place.
				final BadgeModelResult badge = new Gson().fromJson(response, BadgeModelResult.class);
				runOnUiThread(new Runnable() {
					public void run() {
						TextView tvBadge = (TextView) mTabIndicators[4].findViewById(Utils.getIDFromResource(MainActivity.this, "tv_tab_badge", "id"));
						tvBadge.setText(String.valueOf(badge.badget));
						// The count is written even when zero, but the badge is shown only above
						// zero; e.g. badget 3 shows "3".
						tvBadge.setVisibility(badge.badget > 0 ? View.VISIBLE : View.GONE);
					}
				});
			}

			public void fail(String error) {
			}

			public void uiStart() {
			}

			public void uiEnd() {
			}
		});
	}
}
