/*
 * One web tab of the main screen, created with its tab index as an extra. onCreate registers the
 * web view in MainActivity.listWebview at that index and colours the header through MainActivity.
 * It hides the header's open image and hands title and reload handling to a CalnenoWebViewClient.
 * It then loads the tab's page and scales the header views from the 640px design.
 */
package com.example.demoqrcode;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.CalnenoWebViewClient;
import com.example.utils.MultipleScreen;
import com.example.utils.Utils;

/**
 * The home, menu and map tabs: the tab's page in a web view under the header, with the scanner
 * and coupon photo of BaseCameraActivity.
 */
public class WebTabActivity extends BaseCameraActivity {
	public static final String EXTRA_TAB = "tab";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Utils.getIDFromResource(this, "activity_web_tab", "layout"));
		// A missing extra gives 0, the home page.
		int tab = getIntent().getIntExtra(EXTRA_TAB, 0);
		mCurrentWeb = (WebView) findViewById(Utils.getIDFromResource(this, "webview_tab", "id"));
		// List.add at an index shifts later entries and throws if the index exceeds the size, so
		// tabs must be created in index order after MainActivity clears the list.
		MainActivity.listWebview.add(tab, mCurrentWeb);
		rlHeaderContent = (RelativeLayout) findViewById(Utils.getIDFromResource(this, "rl_header_content", "id"));
		// MainActivity's onCreate must already have run, or getMainActivity returns null.
		MainActivity.getMainActivity().setHeaderColor(rlHeaderContent);
		TextView tvHeaderTitle = (TextView) findViewById(Utils.getIDFromResource(this, "tv_header_title", "id"));
		findViewById(Utils.getIDFromResource(this, "imgview_header_open", "id")).setVisibility(View.GONE);
		ImageView imgHeaderReload = (ImageView) findViewById(Utils.getIDFromResource(this, "img_header_reload", "id"));
		mCurrentWeb.getSettings().setJavaScriptEnabled(true);
		CalnenoWebViewClient webViewClient = new CalnenoWebViewClient(this, mCurrentWeb);
		webViewClient.setHeaderTitle(tvHeaderTitle);
		webViewClient.setImgReload(imgHeaderReload);
		mCurrentWeb.setWebViewClient(webViewClient);
		// Tab 1 loads the menu, tab 3 the map and any other index the home page; the shop slot
		// uses sWebShopID, not SHOP_ID.
		String page = tab == 1 ? Utils.URL_MENU : tab == 3 ? Utils.URL_MAP : Utils.URL_HOME;
		mCurrentWeb.loadUrl(String.format(page, Utils.sWebShopID, Utils.mIMEI));
		// The constructor sets the static scale from the screen width, so it must come before the
		// resize calls.
		new MultipleScreen(this);
		MultipleScreen.reSizeViewPx(rlHeaderContent);
		MultipleScreen.reSizeViewPx(imgHeaderReload);
		// 27 design pixels on a 1080px-wide screen: scale 1080/640 = 1.6875, giving 45.5625px
		// text.
		MultipleScreen.resizeViewAndFont(tvHeaderTitle, 27);
		MultipleScreen.reSizeViewPx(findViewById(Utils.getIDFromResource(this, "pb_loading", "id")));
	}
}
