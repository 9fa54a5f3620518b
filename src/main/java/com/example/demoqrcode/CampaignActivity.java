/*
 * Builds the campaign screen. It inflates the layout by resource name and registers its web view
 * in slot 4 of MainActivity.listWebview. It colours and scales the header, then loads the campaign
 * URL with a client that updates the header title and reload icon. Back first walks the web
 * history, then in the portal app switches to tab 0, and otherwise closes the activity.
 */
package com.example.demoqrcode;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.DLog;
import com.example.utils.MultipleScreen;
import com.example.utils.CalnenoWebViewClient;
import com.example.utils.Utils;

public class CampaignActivity extends BaseActivity {

	public static WebView wvCampaign;

	public ImageView imgHeaderReload;
	private TextView tvHeaderTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.context = this;

		setContentView(Utils.getIDFromResource(this, "activity_campaign", "layout"));

		final int WEB_QR = Utils.getIDFromResource(this, "webview_campaign", "id");

		final int RELAT_HEADER = Utils.getIDFromResource(this, "rl_header_content", "id");
		final int ID_TV_HEADER = Utils.getIDFromResource(this, "tv_header_title", "id");
		final int IMG_HEADER_OPEN = Utils.getIDFromResource(this, "imgview_header_open", "id");
		final int IMG_HEADER_RELOAD = Utils.getIDFromResource(this, "img_header_reload", "id");
		wvCampaign = (WebView) findViewById(WEB_QR);
		// add(4, …) inserts at index 4 and needs the list to hold at least four entries already,
		// or it throws IndexOutOfBoundsException.
		MainActivity.listWebview.add(4, wvCampaign);

		rlHeaderContent = (RelativeLayout) findViewById(RELAT_HEADER);
		MainActivity.getMainActivity().setHeaderColor(rlHeaderContent);

		tvHeaderTitle = (TextView) findViewById(ID_TV_HEADER);
		tvHeaderTitle.setText("");

		findViewById(IMG_HEADER_OPEN).setVisibility(View.GONE);
		imgHeaderReload = (ImageView) findViewById(IMG_HEADER_RELOAD);

		wvCampaign.getSettings().setJavaScriptEnabled(true);
		wvCampaign.getSettings().setBuiltInZoomControls(true);
		// This plain client is replaced by CalnenoWebViewClient below, after the load starts.
		wvCampaign.setWebViewClient(new WebViewClient());

		String shopID = Utils.SHOP_ID;
		// The portal app uses the web shop id in the URL; other builds use SHOP_ID.
		if (Utils.isPortalApp()) shopID = Utils.sWebShopID;
		String campaignURL = String.format(Utils.URL_CAMPAIGN, shopID, Utils.mIMEI);

		DLog.e("---", "url Campaign: " + campaignURL);
		wvCampaign.loadUrl(campaignURL);

		// The client receives the header title and reload image so it can update them as pages
		// load.
		CalnenoWebViewClient calnenoWebViewClient = new CalnenoWebViewClient(this, wvCampaign);
		calnenoWebViewClient.setHeaderTitle(tvHeaderTitle);
		calnenoWebViewClient.setImgReload(imgHeaderReload);
		wvCampaign.setWebViewClient(calnenoWebViewClient);

		// Set MultipleScreen
		new MultipleScreen(this);
		MultipleScreen.reSizeViewPx(rlHeaderContent);
		MultipleScreen.reSizeViewPx(imgHeaderReload);
		// 27 is the base font size passed to the screen-scaling helper.
		MultipleScreen.resizeViewAndFont(tvHeaderTitle, 27);

		MultipleScreen.reSizeViewPx(findViewById(Utils.getIDFromResource(this, "pb_loading", "id")));
	}

	@Override
	public void onBackPressed() {
		// Web history is consumed first; only when it is empty does back leave the page.
		if (wvCampaign.canGoBack())
			wvCampaign.goBack();
		else {
			if (Utils.isPortalApp())
				MainActivity.mMyTabHost.setCurrentTab(0);
			else
				super.onBackPressed();
		}
	}

}
