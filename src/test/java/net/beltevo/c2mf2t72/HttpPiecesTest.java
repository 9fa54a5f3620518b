/*
 * Exercises the app's HTTP helpers against the local server that AppHost.server starts. It covers
 * APIUtils.LoadJSON and uploadImage with the order of their APICallBack calls, ImageGetTask with
 * its view-tag check and ImageCache, and DownloadAsyncTask with its temporary file and callbacks.
 * Each test starts the server before its first request and then waits with AppHost.await for a
 * recorded result, because the work finishes off the test thread. recorder appends one entry per
 * callback to calls, so the list order is the order in which the callbacks arrived.
 */
package net.beltevo.c2mf2t72;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.example.utils.ImageCache;
import com.example.utils.ImageGetTask;
import com.example.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import calneno.asynctask.DownloadAsyncTask;
import calneno.qr.APICallBack;
import calneno.qr.APIUtils;

@RunWith(RobolectricTestRunner.class)
public class HttpPiecesTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets its own activity and an empty
	 * calls list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<String>();

	private APICallBack recorder() {
		return new APICallBack() {
			public void success(String res, int flag) {
				// Records the flag with the body; a successful request arrives here with flag 200.
				calls.add("success " + flag + " " + res);
			}

			public void fail(String error) {
				calls.add("fail");
			}

			public void uiStart() {
				calls.add("uiStart");
			}

			public void uiEnd() {
				calls.add("uiEnd");
			}
		};
	}

	/**
	 * Turns alternating key and value arguments into a map; an odd count throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	private HashMap<String, String> params(String... pairs) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		return params;
	}

	@Test
	public void loadJsonAndUploadImageReachTheServerWithCallbacksInOrder() throws Exception {
		AppHost.server();
		APIUtils.LoadJSON(activity, params("shop_id", "632", "user", "api-user", "device_id", "d-1"), Utils.URL_USER_INFO, recorder());
		AppHost.await(() -> calls.contains("uiEnd"));
		// Exactly three entries: uiStart, then success, then uiEnd.
		assertEquals(3, calls.size());
		assertEquals("uiStart", calls.get(0));
		assertTrue(calls.get(1), calls.get(1).startsWith("success 200 {\"result\":\"1\",\"shop\":[{\"shop_id\":\"632\""));
		// The server records the posted device_id under the user name.
		assertEquals("d-1", AppHost.server().devices.get("api-user"));

		calls.clear();
		File image = File.createTempFile("photo", ".jpg");
		// Five bytes with the JPEG start marker, then 0, CR and LF; byte 3 must reach the server
		// as 13, unchanged.
		Files.write(image.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 0, 13, 10});
		APIUtils.uploadImage(activity, params("shop_id", "631", "user", "api-user", "coupon_id", "1"),
				Utils.URL_API_UPLOAD_IMAGE, image.getPath(), recorder());
		AppHost.await(() -> calls.contains("uiEnd"));
		// Pulls the photo_key value out of the success entry; if the key is missing, replaceAll
		// leaves the whole entry and the lookup below finds nothing.
		String key = calls.get(1).replaceAll(".*\"photo_key\":\"([^\"]+)\".*", "$1");
		assertEquals(5, AppHost.server().photos.get(key).length);
		assertEquals(13, AppHost.server().photos.get(key)[3]);
	}

	@Test
	public void unreachableHostAndRefusedAnswerReachFail() throws Exception {
		AppHost.server();
		// Port 1 on the loopback address has no server; shop 999 then gets an answer that the
		// server refuses. Both must end in fail between uiStart and uiEnd.
		APIUtils.LoadJSON(activity, params("shop_id", "631"), "http://127.0.0.1:1/api/stamp", recorder());
		AppHost.await(() -> calls.contains("uiEnd"));
		APIUtils.LoadJSON(activity, params("shop_id", "999"), Utils.URL_GET_STAMP, recorder());
		AppHost.await(() -> calls.size() == 6);
		assertEquals("[uiStart, fail, uiEnd, uiStart, fail, uiEnd]", calls.toString());
	}

	@Test
	public void imageGetTaskCachesAndShowsOnlyOnTheViewStillTaggedWithItsUrl() throws Exception {
		AppHost.server();
		String url = Utils.HOST + "/files/campaign_1.png";
		ImageView kept = new ImageView(activity);
		ImageView reused = new ImageView(activity);
		kept.setTag(url);
		reused.setTag(url);
		// Both views ask for the same URL, but reused is retagged right away, so only kept still
		// carries the URL when the image arrives.
		new ImageGetTask(kept, null).execute(url);
		new ImageGetTask(reused, null).execute(url);
		reused.setTag("another image");
		AppHost.await(() -> kept.getDrawable() != null);
		// The served image is 32 pixels wide.
		assertEquals(32, ((BitmapDrawable) kept.getDrawable()).getBitmap().getWidth());
		assertNull(reused.getDrawable());
		assertNotNull(ImageCache.getImage(url));

		String missing = Utils.HOST + "/files/none.png";
		ImageView failed = new ImageView(activity);
		failed.setTag(missing);
		// The view starts INVISIBLE; a failed load makes it VISIBLE without setting any drawable.
		failed.setVisibility(View.INVISIBLE);
		new ImageGetTask(failed, null).execute(missing);
		AppHost.await(() -> failed.getVisibility() == View.VISIBLE);
		assertNull(failed.getDrawable());
	}

	/**
	 * Records which callback ran; the empty string means that none has run yet.
	 */
	private static class Download implements DownloadAsyncTask.DownloadCallback {
		String result = "";

		public void downloadFinished() {
			result = "finished";
		}

		public void downloadFailed() {
			result = "failed";
		}
	}

	@Test
	public void downloadRenamesTheCompleteFileAndCallsBack() throws Exception {
		AppHost.server();
		File target = new File(activity.getCacheDir(), "files/campaign.png");
		View control = new View(activity);
		Download done = new Download();
		new DownloadAsyncTask(Utils.HOST + "/files/campaign_1.png", target.getPath(), done, control).execute();
		// The control view is hidden as soon as the task starts and is shown again when it ends.
		assertEquals(View.GONE, control.getVisibility());
		AppHost.await(() -> !done.result.isEmpty());
		assertEquals("finished", done.result);
		assertEquals(View.VISIBLE, control.getVisibility());
		// The saved file has the same length as the served file on disk, and nothing remains under
		// the temporary marker name.
		assertEquals(new File("stubs/shopstub/files/campaign_1.png").length(), target.length());
		assertFalse(new File(target.getPath() + DownloadAsyncTask.TEMP_EXTENSION_MARKER).exists());

		Download missing = new Download();
		new DownloadAsyncTask(Utils.HOST + "/files/none.png", target.getPath(), missing, control).execute();
		AppHost.await(() -> !missing.result.isEmpty());
		assertEquals("failed", missing.result);
		// A failed download leaves no file at the target, not even the one the first download
		// saved there.
		assertFalse(target.exists());
	}
}
