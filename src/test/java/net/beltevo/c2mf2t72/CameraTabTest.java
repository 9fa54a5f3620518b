/*
 * Drives the camera tabs against the local shop server that AppHost runs. It covers stamp and
 * coupon scans through AppHost.scan, the dialogs they raise and the pages their buttons load, and
 * the coupon photo upload and what happens when it fails. takePhoto registers a media store
 * provider, follows the photo link in the tab's web view, writes a small file where the activity's
 * mUri points, and returns RESULT_OK so that the upload starts. Each test begins with
 * AppHost.launch and checks the result through the server's stamps, usedCoupons, photos and
 * photoOwners records.
 */
package net.beltevo.c2mf2t72;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.example.demoqrcode.BaseCameraActivity;
import com.example.utils.Utils;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraTabTest {
	/**
	 * Resolves a string resource by name, so the expected dialog text comes from the app's own
	 * resources and not from a literal.
	 */
	private static String string(Activity activity, String name) {
		return activity.getString(Utils.getIDFromResource(activity, name, "string"));
	}

	@Test
	public void stampScanOnAWebTabShowsTheStampStrings() throws Exception {
		AppHost.launch();
		Activity home = AppHost.tabs.get(0);
		AppHost.scan(home, AppHost.web(0), "calneno://stamp", "STAMP-631");
		AlertDialog dialog = AppHost.awaitDialog(null);
		assertEquals(string(home, "dlg_success_stamp"), AppHost.message(dialog));
		// The server keys stamp counts as shop id, slash, user, here "631/" plus the IMEI; one
		// accepted scan gives 1.
		assertEquals(1, (int) AppHost.server().stamps.get("631/" + Utils.mIMEI));

		// The same stamp link with a code for shop 632 must raise the failure text.
		AppHost.scan(home, AppHost.web(0), "calneno://stamp", "STAMP-632");
		assertEquals(string(home, "dlg_fail_stamp"), AppHost.message(AppHost.awaitDialog(dialog)));
	}

	@Test
	public void couponIsAcceptedOnceAndTheDialogButtonsLoadTopAndPortal() throws Exception {
		AppHost.launch();
		Activity menu = AppHost.tabs.get(1);
		WebView web = AppHost.web(1);
		AppHost.scan(menu, web, "calneno://coupon?coupon_id=1", "COUPON-631-1");
		AlertDialog first = AppHost.awaitDialog(null);
		assertEquals(string(menu, "dlg_success_coupon"), AppHost.message(first));
		// The neutral button reloads the tab with URL_HOME filled in with shop 631 and the user.
		AppHost.press(first, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(String.format(Utils.URL_HOME, "631", Utils.mIMEI), shadowOf(web).getLastLoadedUrl());

		// Scanning the same coupon code a second time is refused, because the server already holds
		// "631/1/" plus the user in usedCoupons.
		AppHost.scan(menu, web, "calneno://coupon?coupon_id=1", "COUPON-631-1");
		AlertDialog second = AppHost.awaitDialog(first);
		assertEquals("This coupon has already been used", AppHost.message(second));
		assertTrue(AppHost.server().usedCoupons.contains("631/1/" + Utils.mIMEI));
		// The negative button loads the portal page with the user as the query value.
		AppHost.press(second, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/portal/?user=" + Utils.mIMEI));
	}

	/** The device's media store, which hands the camera a content Uri for the app's file Uri. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Answers every call with the same content Uri under EXTRA_STREAM, whatever method or
		 * arguments are passed.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * The remaining methods do nothing: creation succeeds, queries and types give null, and
		 * changes report 0 rows.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Runs the camera path of a tab without a camera: it triggers the photo link, catches the
	 * capture intent, fills the file the activity expects, and returns the result that starts the
	 * upload.
	 */
	private static void takePhoto(BaseCameraActivity tab, WebView web) throws Exception {
		// Registering under MediaStore.AUTHORITY makes media store calls reach MediaStoreProvider
		// above.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// Hands the coupon_photo link for coupon 2 straight to the web view's client, as a tap on
		// that link in the page would.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "calneno://coupon_photo?coupon_id=2");
		ShadowActivity.IntentForResult camera = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The request code must match the one the activity starts the camera with, or the returned
		// result would not be matched to it.
		assertEquals(2818, camera.requestCode);
		// Four bytes are written at mUri's path; the server later reports a photo of length 4.
		try (FileOutputStream picture = new FileOutputStream(tab.mUri.getPath())) {
			picture.write(new byte[] {1, 2, 3, 4});
		}
		shadowOf(tab).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void couponPhotoIsUploadedAndItsConfirmPageShown() throws Exception {
		AppHost.launch();
		BaseCameraActivity map = (BaseCameraActivity) AppHost.tabs.get(3);
		takePhoto(map, AppHost.web(3));
		// The upload runs asynchronously, so the test waits until the web view has loaded the
		// photo_confirm page.
		AppHost.await(() -> shadowOf(AppHost.web(3)).getLastLoadedUrl().contains("photo_confirm"));
		String url = shadowOf(AppHost.web(3)).getLastLoadedUrl();
		// photo_key from the confirm URL indexes both the server's stored bytes and its owner
		// record.
		String key = Uri.parse(url).getQueryParameter("photo_key");
		assertEquals("2", Uri.parse(url).getQueryParameter("coupon_id"));
		assertEquals(4, AppHost.server().photos.get(key).length);
		// The owner key joins shop 631, coupon 2 from the photo link, and the user.
		assertEquals("631/2/" + Utils.mIMEI, AppHost.server().photoOwners.get(key));
		assertEquals(View.VISIBLE, AppHost.web(3).getVisibility());
	}

	@Test
	public void failedUploadShowsTheWebViewAgain() throws Exception {
		AppHost.launch();
		// no server there, then a server that answers with a result other than 1
		for (String upload : new String[] {"http://127.0.0.1:1/api/upload_image", Utils.URL_GET_STAMP}) {
			// Overwrites the static upload URL, so the next photo goes to the endpoint chosen for
			// this round.
			Utils.URL_API_UPLOAD_IMAGE = upload;
			takePhoto((BaseCameraActivity) AppHost.tabs.get(0), AppHost.web(0));
			// The web view is hidden while the upload runs and must become visible again once it
			// fails.
			assertEquals(View.GONE, AppHost.web(0).getVisibility());
			AppHost.await(() -> AppHost.web(0).getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, AppHost.web(0).getVisibility());
		}
	}
}
