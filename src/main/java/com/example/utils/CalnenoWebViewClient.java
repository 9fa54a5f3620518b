/*
 * Web view client for the tabs. It shows pb_loading between page start and finish, puts the page
 * title in the header and makes the header image reload the page. It turns "calneno" scheme links
 * into app actions: the QR scanner for a stamp or coupon, a camera capture for a coupon photo, or
 * the native campaign list. Static fields on BaseCameraActivity and fields of the hosting activity
 * carry the coupon id and mode to whatever handles the result.
 */
package com.example.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.demoqrcode.BaseCameraActivity;
import com.example.demoqrcode.CampaignNativeActivity;
import com.example.demoqrcode.StampActivity;

import java.io.File;

import qrscanner.QRScannerActivity;

/**
 * Web view client of the tabs: shows pb_loading while a page loads, puts the page title in the
 * header, reloads on the header's reload image, and handles the shop pages' own links
 * (calneno://stamp, calneno://coupon?coupon_id=, calneno://coupon_photo?coupon_id=,
 * calneno://campaign_native).
 */
public class CalnenoWebViewClient extends WebViewClient {
	/**
	 * Request code the photo capture is started with, so the result returns to mActivity under it.
	 */
	public static final int REQUEST_COUPON_PHOTO = 2818;
	private Activity mActivity;
	private WebView mWebView;
	private TextView mHeaderTitle;

	public CalnenoWebViewClient(Activity activity, WebView webView) {
		mActivity = activity;
		mWebView = webView;
	}

	public void setHeaderTitle(TextView headerTitle) {
		mHeaderTitle = headerTitle;
	}

	public void setImgReload(ImageView imgReload) {
		imgReload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mWebView.reload();
			}
		});
	}

	private void showLoading(boolean show) {
		// Looked up by name on every call, and skipped when the layout has no pb_loading.
		View loading = mActivity.findViewById(Utils.getIDFromResource(mActivity, "pb_loading", "id"));
		if (loading != null) {
			loading.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		showLoading(true);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		showLoading(false);
		if (mHeaderTitle != null) {
			mHeaderTitle.setText(view.getTitle());
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		// Other schemes return false so the WebView loads them itself; every calneno link returns
		// true, so an unknown host is swallowed without any action.
		if (!"calneno".equals(uri.getScheme())) {
			return false;
		}
		String couponId = Utils.validStringToEmpty(uri.getQueryParameter("coupon_id"));
		Intent scanner = new Intent(mActivity, QRScannerActivity.class);
		if ("stamp".equals(uri.getHost())) {
			// Set before the scanner starts, so the scan result is read as a stamp rather than a
			// coupon.
			BaseCameraActivity.sIsCoupon = false;
			mActivity.startActivityForResult(scanner, StampActivity.ZBAR_SCANNER_REQUEST);
		} else if ("coupon".equals(uri.getHost())) {
			BaseCameraActivity.sIsCoupon = true;
			BaseCameraActivity.sCouponId = couponId;
			mActivity.startActivityForResult(scanner, StampActivity.ZBAR_SCANNER_REQUEST);
		} else if ("coupon_photo".equals(uri.getHost()) && mActivity instanceof BaseCameraActivity) {
			BaseCameraActivity camera = (BaseCameraActivity) mActivity;
			camera.mCouponId = couponId;
			// A fixed name in the external cache, so each photo replaces the last one.
			camera.mUri = Uri.fromFile(new File(mActivity.getExternalCacheDir(), "coupon_photo.jpg"));
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, camera.mUri);
			mActivity.startActivityForResult(capture, REQUEST_COUPON_PHOTO);
		} else if ("campaign_native".equals(uri.getHost())) {
			mActivity.startActivity(new Intent(mActivity, CampaignNativeActivity.class));
		}
		return true;
	}
}
