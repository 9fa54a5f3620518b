/*
 * Launch screen that registers the user with the shop's server and then opens the main screen.
 * onCreate stores the device's ANDROID_ID as Utils.mIMEI and posts shop_id, user and device_id to
 * URL_USER_INFO. On success the callback takes design_pattern from the shop whose id matches
 * Utils.SHOP_ID, then starts MainActivity and finishes on the UI thread. On failure it shows a
 * no-connection message.
 */
package com.example.demoqrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.example.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;

import calneno.model.ShopModel;
import calneno.model.ShopModelResult;
import calneno.qr.APICallBack;
import calneno.qr.APIUtils;

/**
 * The launcher: registers the user and device with the shop's server, takes the shop's design
 * from the answer and opens the main screen.
 */
public class SplashActivity extends Activity {
	/**
	 * Static self-reference, cleared in onDestroy only by the same instance.
	 */
	private static SplashActivity splashActivity;

	public static SplashActivity getSplashActivity() {
		return splashActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		splashActivity = this;
		setContentView(Utils.getIDFromResource(this, "activity_splash", "layout"));
		// Must be set before the request, because it is sent as "user" here and reused by the
		// later screens.
		Utils.mIMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		getUserInforAPI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (splashActivity == this) {
			splashActivity = null;
		}
	}

	public void getUserInforAPI() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shop_id", Utils.SHOP_ID);
		params.put("user", Utils.mIMEI);
		params.put("device_id", Utils.REGISTRATION_ID);
		APIUtils.LoadJSON(this, params, Utils.URL_USER_INFO, new APICallBack() {
			public void success(String response, int code) {
				ShopModelResult result = new Gson().fromJson(response, ShopModelResult.class);
				// If several shops match, the last one wins; with none, DESIGN_ID keeps its value.
				// A null shop list throws, and the exception reaches fail, which shows the
				// no-connection message.
				for (ShopModel shop : result.shop) {
					if (shop.shop_id.equals(Utils.SHOP_ID)) {
						Utils.DESIGN_ID = shop.design_pattern;
					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// Prevents a splash already closed while waiting from launching the main
						// screen.
						if (!isFinishing()) {
							startActivity(new Intent(SplashActivity.this, MainActivity.class));
							finish();
						}
					}
				});
			}

			public void fail(String error) {
				// fail runs on the request thread, so the message is set on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						TextView message = (TextView) findViewById(Utils.getIDFromResource(SplashActivity.this, "tv_splash_message", "id"));
						message.setText(Utils.getIDFromResource(SplashActivity.this, "splash_no_connection", "string"));
					}
				});
			}

			public void uiStart() {
			}

			public void uiEnd() {
			}
		});
	}
}
