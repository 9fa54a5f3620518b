/*
 * Sends an HTTP POST to a given URL on a new background thread and reports the outcome through an
 * APICallBack. uiStart is handed to the UI thread first. The worker then builds one of two bodies:
 * a URL-encoded form, or a multipart body carrying the file as part "image" when an image path is
 * given. It calls success with the UTF-8 response body on status 200, and fail on any other status
 * or on an exception. After that uiEnd is handed to the UI thread, so success and fail must move
 * any view work to the UI thread themselves.
 */
package calneno.qr;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts to the shop's server off the UI thread: uiStart and uiEnd run on the UI thread around the
 * request, success or fail in between on the request's own thread.
 */
public class APIUtils {
	/**
	 * Separates the multipart parts, so no parameter value or image byte run may contain it, or
	 * the server would split the body in the wrong place.
	 */
	private static final String BOUNDARY = "----CalnenoBoundary";

	/**
	 * Form-encoded POST with no file part.
	 */
	public static void LoadJSON(Activity activity, HashMap<String, String> params, String url, APICallBack callBack) {
		post(activity, params, url, null, callBack);
	}

	/**
	 * Same POST, but multipart with the file at imgPath as the "image" part.
	 */
	public static void uploadImage(Activity activity, HashMap<String, String> params, String url, String imgPath, APICallBack callBack) {
		post(activity, params, url, imgPath, callBack);
	}

	private static void post(final Activity activity, final HashMap<String, String> params, final String url,
			final String imgPath, final APICallBack callBack) {
		// runOnUiThread runs this at once when post is called on the UI thread, and only queues it
		// otherwise, so from another thread uiStart may come after the request has finished.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				callBack.uiStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// Output enabled turns HttpURLConnection's default GET into a POST.
					connection.setDoOutput(true);
					byte[] body;
					if (imgPath == null) {
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						body = formBody(params);
					} else {
						connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
						body = multipartBody(params, new File(imgPath));
					}
					// The whole body is built in memory before anything is written.
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
					int status = connection.getResponseCode();
					// Only exactly 200 counts as success, so a 201 or 204 reaches fail as "HTTP
					// 201" or "HTTP 204".
					if (status == HttpURLConnection.HTTP_OK) {
						// The body is decoded as UTF-8 whatever charset the server declares; an
						// exception thrown inside success is caught below and turns into a fail
						// call too.
						callBack.success(new String(read(connection.getInputStream()), "UTF-8"), status);
					} else {
						callBack.fail("HTTP " + status);
					}
				} catch (Exception e) {
					// String.valueOf makes a null exception message the text "null" instead of
					// passing null to fail.
					callBack.fail(String.valueOf(e.getMessage()));
				}
				// Outside the try, so uiEnd follows both the success and the fail path.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callBack.uiEnd();
					}
				});
			}
		}).start();
	}

	/**
	 * Joins key=value pairs with '&', both sides URL-encoded as UTF-8, in HashMap iteration order
	 * rather than insertion order; e.g. {shop_id=12, user=a b} gives "shop_id=12&user=a+b" or the
	 * reverse order, and a null value is sent as "null".
	 */
	private static byte[] formBody(HashMap<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (form.length() > 0) form.append('&');
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return form.toString().getBytes("UTF-8");
	}

	/**
	 * One form-data part per parameter with its value written raw, then the whole file as part
	 * "image" labelled image/jpeg whatever its real type, then the closing boundary with its
	 * trailing "--".
	 */
	private static byte[] multipartBody(HashMap<String, String> params, File image) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
				+ image.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		out.write(read(new FileInputStream(image)));
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1, then closes the stream.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}
}
