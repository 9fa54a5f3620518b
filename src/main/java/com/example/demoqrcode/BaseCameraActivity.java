/*
 * Handles results that come back to a web-view screen. A coupon photo result starts an image
 * upload. A successful scanner result posts the scanned key either to the stamp API or to the
 * coupon-check API. The static sIsCoupon and sCouponId are never set to true or non-empty here;
 * they are read once per scan and then reset, so the next scan defaults to a stamp. mCurrentWeb
 * must be set before any result arrives, because every API callback hides and shows it, and the
 * dialog buttons load pages into it.
 */
package com.example.demoqrcode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.Toast;

import com.example.utils.CalnenoWebViewClient;
import com.example.utils.DLog;
import com.example.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

import calneno.qr.APICallBack;
import calneno.qr.APIUtils;

public class BaseCameraActivity extends BaseActivity {
	/**
	 * Holds the key returned in the scanner's "resultOk" extra; it is sent as the "key" parameter.
	 */
	private String mUrlActivity;
	/**
	 * Only written in onActivityResult and only read by the log line behind the dialog's OK
	 * button.
	 */
	private String urlAfterScannerQR = "";
	public static boolean sIsCoupon = false;
	public static String sCouponId = "";
	/**
	 * mCouponId and mUri must both be set before the coupon photo result returns; the photo branch
	 * clears both afterwards.
	 */
	public String mCouponId = "";
	public Uri mUri = null;
	public WebView mCurrentWeb = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Upload the coupon photo when a coupon id and an image are set.
		if (requestCode == CalnenoWebViewClient.REQUEST_COUPON_PHOTO) {
			if (!"".equals(mCouponId) && mUri != null) {
				uploadCouponImage();
			}
			// Both are cleared on every photo result, even when no upload ran, so a later result
			// never reuses a stale coupon id or image.
			mCouponId = "";
			mUri = null;
			return;
		}
		if (resultCode == RESULT_OK) {
			String resultActivity = data.getStringExtra("resultOk");

			mUrlActivity = resultActivity;
			// For example, shop "S1" and user "U1" give "shop_id=S1&user=U1". The coupon form
			// appends coupon_id and key.
			String strUrl = String.format("shop_id=%s&user=%s", Utils.sWebShopID, Utils.mIMEI);
			if (sIsCoupon)
				strUrl = String.format("shop_id=%s&user=%s&coupon_id=%s&key=%s", Utils.sWebShopID, Utils.mIMEI, sCouponId, mUrlActivity);

			urlAfterScannerQR = Utils.URL_STAM_POST + strUrl;

			DLog.e("-----", "wvMenu PA: " + strUrl);
			DLog.e("-----", "urlAfterScannerQR : " + urlAfterScannerQR);
			String url = Utils.URL_GET_STAMP;

			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("shop_id", Utils.sWebShopID);
			hashMap.put("user", Utils.mIMEI);

			// A coupon scan sends coupon_id and targets URL_COUPON_CHECK. A stamp scan sends
			// device_id instead and keeps URL_GET_STAMP.
			if (sIsCoupon) {
				hashMap.put("coupon_id", sCouponId);
				urlAfterScannerQR = Utils.URL_COUPON_CHECK + strUrl;
				url = Utils.URL_COUPON_CHECK;
			} else {
				hashMap.put("device_id", Utils.REGISTRATION_ID);
			}
			hashMap.put("key", mUrlActivity);

			DLog.e("-----", "wvMenu hashMap: " + hashMap.toString());

			// Captured before the static flags are reset, because the callbacks run later and must
			// still know whether this was a coupon scan.
			final boolean isCurrentCoupon = sIsCoupon;

			sCouponId = "";
			sIsCoupon = false;

			APIUtils.LoadJSON(this, hashMap, url, new APICallBack() {

				@Override
				public void uiStart() {
					// Hides the web view while the request runs; uiEnd shows it again.
					mCurrentWeb.setVisibility(View.GONE);
				}

				@Override
				public void uiEnd() {
					mCurrentWeb.setVisibility(View.VISIBLE);
				}

				@Override
				public void success(String response, int code) {
					try {
						JSONObject json = new JSONObject(response);
						DLog.e("---------JSON ", json.toString(5));

						// Message choice, traced: with no "result" key, the dlg_success_top string
						// is shown. Result "1" picks the coupon or stamp success string. Any other
						// result on a coupon uses the server "message" if it has two or more
						// characters, else dlg_fail_coupon. On a stamp it uses dlg_fail_stamp.
						int msg_default = Utils.getIDFromResource(BaseCameraActivity.this, "dlg_success_top", "string");

						String msg = "";

						if (json.has("result")) {
							if (json.getString("result").equals("1")) {
								if (isCurrentCoupon)
									msg_default = Utils.getIDFromResource(BaseCameraActivity.this, "dlg_success_coupon", "string");
								else
									msg_default = Utils.getIDFromResource(BaseCameraActivity.this, "dlg_success_stamp", "string");
							} else {
								if (isCurrentCoupon) {
									if (json.has("message")) {
										msg = json.getString("message");
										// A one-character or empty server message is dropped, so
										// the fail resource is shown instead.
										if (msg.length() <= 1)
											msg = "";
									}
									msg_default = Utils.getIDFromResource(BaseCameraActivity.this, "dlg_fail_coupon", "string");
								} else {
									msg_default = Utils.getIDFromResource(BaseCameraActivity.this, "dlg_fail_stamp", "string");
								}
							}
						}

						final String msgDlg;
						if (msg.equals(""))
							msgDlg = getResources().getString(msg_default);
						else
							msgDlg = msg;
						// Posted with runOnUiThread so the dialog is built on the main thread
						// whichever thread delivers success.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String strBtn1;
								String strBtn2;

								int res_id = Utils.getIDFromResource(BaseCameraActivity.this, "dlg_success_top", "string");
								strBtn1 = getResources().getString(res_id);

								res_id = Utils.getIDFromResource(BaseCameraActivity.this, "dlg_success_portal", "string");
								strBtn2 = getResources().getString(res_id);

								AlertDialog.Builder alertDialog = new AlertDialog.Builder(BaseCameraActivity.this);
								alertDialog.setMessage(msgDlg);
								// The dialog is not cancelable, so the user must choose OK (only
								// logs), the neutral button (loads the top page) or the negative
								// button (loads the portal page).
								alertDialog.setCancelable(false);

								alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										DLog.e("-----", "wvMenu FULL:" + urlAfterScannerQR);
									}
								});

								alertDialog.setNeutralButton(strBtn1, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										GotoTopPage();
									}
								});

								alertDialog.setNegativeButton(strBtn2, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										GotoPortalPage();
									}
								});

								AlertDialog dialog = alertDialog.create();
								dialog.show();
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						// Any parse or resource error is routed to fail, which toasts the fail
						// string; the web view visibility is left to uiEnd.
						fail(response);
					}
				}

				@Override
				public void fail(String message) {
					// The fail toast uses the captured coupon flag to choose the string; the
					// server message passed in is not shown.
					final int msgFail = Utils.getIDFromResource(BaseCameraActivity.this, isCurrentCoupon ? "dlg_fail_coupon" : "dlg_fail_stamp", "string");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(BaseCameraActivity.this, msgFail, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});

		} else if (resultCode == RESULT_CANCELED) {
			// A cancelled scan shows the "resultFail" extra as a toast, but only when data is
			// present and the text is non-empty.
			if (data != null) {
				String result = data.getStringExtra("resultFail");
				if (!TextUtils.isEmpty(result)) {
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Posts the image at mUri with the current shop, user and coupon. On result 1 it loads the
	 * photo-confirm page into mCurrentWeb. The web view is hidden at start and shown again in uiEnd.
	 */
	private void uploadCouponImage() {
		// Kept here, since onActivityResult clears mCouponId as soon as the upload has started.
		final String couponId = mCouponId;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shop_id", Utils.sWebShopID);
		params.put("user", Utils.mIMEI);
		params.put("device_id", Utils.REGISTRATION_ID);
		params.put("coupon_id", couponId);
		// The file-system path of mUri is what gets uploaded alongside the params.
		String imgPath = mUri.getPath();

		APIUtils.uploadImage(this, params, Utils.URL_API_UPLOAD_IMAGE, imgPath, new APICallBack() {
			@Override
			public void uiStart() {
				mCurrentWeb.setVisibility(View.GONE);
			}

			@Override
			public void uiEnd() {
				mCurrentWeb.setVisibility(View.VISIBLE);
			}

			@Override
			public void success(String response, int code) {
				DLog.e("Tento", response);
				try {
					JSONObject json = new JSONObject(response);
					// A missing or non-integer "result" throws, lands in the catch, and loads
					// nothing.
					int result = json.getInt("result");
					if (result == 1) {
						final String photo_key = json.getString("photo_key");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// URL_PHOTO_CONFIRM is filled in order: shop id, coupon id, the
								// IMEI twice, then the returned photo key.
								mCurrentWeb.loadUrl(String.format(Utils.URL_PHOTO_CONFIRM, Utils.sWebShopID, couponId, Utils.mIMEI, Utils.mIMEI, photo_key));
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String message) {
				DLog.e("Tento", message);
			}
		});
	}

	private void BackWebToTop() {
		String url = MainActivity.mainActivity.mShopUrl;
		DLog.e("Calneno", "mShopUrl : " + url);
		if (url.equals("") || mCurrentWeb.getOriginalUrl().equals(url) || mCurrentWeb.getUrl().equals(url) || mCurrentWeb.getUrl().equals(url + "&stamp_flag=1")) {
			return;
		}
		int nCount = 0;
		WebBackForwardList webBackForwardList = mCurrentWeb.copyBackForwardList();
		int curIndex = webBackForwardList.getSize() - 1;

		while (curIndex >= 0) {
			nCount++;
			WebHistoryItem currentItem = webBackForwardList.getItemAtIndex(curIndex);
			DLog.e("Calneno", "currentItem : " + currentItem.getOriginalUrl());
			DLog.e("Calneno", "currentItem url : " + currentItem.getUrl());
			if (currentItem.getOriginalUrl().equals(url)) {
				nCount--;
				break;
			}
			if (currentItem.getUrl().equals(url) || currentItem.getUrl().equals(url + "&stamp_flag=1")) {
				nCount--;
				nCount--;
				if (sIsCoupon) nCount--;
				break;
			}
			curIndex--;
		}

		if (nCount == 0) {
			mCurrentWeb.goBack();
		} else {
			mCurrentWeb.goBackOrForward(-nCount);
			mCurrentWeb.setVisibility(View.VISIBLE);
		}
	}

	private void GotoTopPage() {
		// Uses SHOP_ID rather than sWebShopID, formatted with the IMEI into URL_HOME.
		String strURL = String.format(Utils.URL_HOME, Utils.SHOP_ID, Utils.mIMEI);
		mCurrentWeb.loadUrl(strURL);
	}

	private void GotoPortalPage() {
		// The IMEI is sent as both user and device_id.
		String strURL = String.format("https://www.shop-portal.example/portal/?user=" + Utils.mIMEI + "&device_id=" + Utils.mIMEI + "&pl=true");
		mCurrentWeb.loadUrl(strURL);
	}
}
