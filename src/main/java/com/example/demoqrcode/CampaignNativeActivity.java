/*
 * Loads the shop's campaigns from the server and shows them in a ListView, with a detail view that
 * takes the list's place. onCreate posts shop_id and user to URL_CAMPAIGN_LIST. The success
 * callback runs on the request thread: it stores the shop id and name in static fields, builds and
 * sorts Campaign objects from the "campaign" array, and sets the adapter on the UI thread.
 * setCampaignDetail and onBackPressed toggle which of the two views is visible.
 */
package com.example.demoqrcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import calneno.qr.APICallBack;
import calneno.qr.APIUtils;
import calneno.qr.Campaign;
import calneno.qr.CampaignNativeAdapter;

/**
 * The shop's campaigns as a native list; a row opens its detail, and back returns to the list.
 */
public class CampaignNativeActivity extends Activity {
	/**
	 * Static and overwritten by each successful load, and empty until the first one.
	 */
	public static String SHOP_ID_JSON = "";
	public static String SHOP_NAME_JSON = "";
	private ListView lvCampaign;
	private View campaignDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Utils.getIDFromResource(this, "activity_campaign_native", "layout"));
		lvCampaign = (ListView) findViewById(Utils.getIDFromResource(this, "lv_campaign", "id"));
		campaignDetail = findViewById(Utils.getIDFromResource(this, "campaign_detail", "id"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shop_id", Utils.SHOP_ID);
		params.put("user", Utils.mIMEI);
		APIUtils.LoadJSON(this, params, Utils.URL_CAMPAIGN_LIST, new APICallBack() {
			public void success(String response, int code) {
				try {
					JSONObject json = new JSONObject(response);
					// A missing key or malformed JSON throws, and the catch passes the raw
					// response to fail, which ignores it, so the list stays empty.
					SHOP_ID_JSON = json.getString("shop_id");
					SHOP_NAME_JSON = json.getString("shop_name");
					JSONArray campaigns = json.getJSONArray("campaign");
					final ArrayList<Campaign> list = new ArrayList<Campaign>();
					for (int i = 0; i < campaigns.length(); i++) {
						list.add(new Campaign(campaigns.getJSONObject(i)));
					}
					// Sorted by Campaign's own natural order, not server order.
					Collections.sort(list);
					// Adapters must be set on the UI thread, and success runs on the request
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							lvCampaign.setAdapter(new CampaignNativeAdapter(CampaignNativeActivity.this, list));
						}
					});
				} catch (Exception e) {
					fail(response);
				}
			}

			public void fail(String error) {
			}

			public void uiStart() {
			}

			public void uiEnd() {
			}
		});
	}

	/**
	 * Hands the chosen campaign and the detail view to a new CampaignDetail, then hides the list
	 * behind the detail.
	 */
	public void setCampaignDetail(Campaign campaign) {
		new CampaignDetail(this, campaignDetail, campaign);
		lvCampaign.setVisibility(View.GONE);
		campaignDetail.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Back while a detail is showing returns to the list instead of closing the activity.
		if (campaignDetail.getVisibility() == View.VISIBLE) {
			campaignDetail.setVisibility(View.GONE);
			lvCampaign.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}
}
