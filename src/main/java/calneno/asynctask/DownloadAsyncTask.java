/*
 * Downloads a URL to a file on a background thread through a ".temp" sibling file, which is
 * renamed to the target path once its size matches the server's content length. onPreExecute hides
 * the control view and doInBackground does all the network and file work. onPostExecute then
 * reports success or failure to the callback, judged by whether the final file exists, and shows
 * the view again. Progress values are published, but onProgressUpdate does nothing with them.
 */
package calneno.asynctask;

import android.os.AsyncTask;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {
	private long mFileLength = 0;
	/**
	 * Byte count already in the temp file; it is sent as the Range start so the append resumes
	 * after it.
	 */
	private long preExistCapacity = 0;
	private String mUrl = "";
	private String mFilePath = "";
	private DownloadCallback mCallBack = null;
    private View mControlView = null;
    
	public static final String TEMP_EXTENSION_MARKER = ".temp";
	
	public static final int BUFFER_SIZE = 8192;
	
	public DownloadAsyncTask (String url, String path, DownloadCallback callback, View controlView) {
		mUrl = url;
		mFilePath = path;
		mCallBack = callback;
        mControlView = controlView;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        mControlView.setVisibility(View.GONE);
	}
	
	@Override
	protected String doInBackground(String... arg0) {
		try {
			// The target and any temp file are both removed first, so the temp size read below is
			// normally 0 and the Range request starts at byte 0.
			if(new File(mFilePath).exists()) {
				new File(mFilePath).delete();
			}
			if(new File(mFilePath+TEMP_EXTENSION_MARKER).exists()) {
				new File(mFilePath+TEMP_EXTENSION_MARKER).delete();
			}
			
			URL url = new URL(mUrl);

			preExistCapacity = getCurrentCapacity(mFilePath + TEMP_EXTENSION_MARKER);
			
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.connect();

			mFileLength = conn.getContentLength();
			
			// A temp file already as long as the reported content length counts as complete and is
			// renamed without a second request.
			if(mFileLength == preExistCapacity) {
				publishProgress((int)((getCurrentCapacity(mFilePath) / 1.0)));
				renameFile();
				return "";
			}
			conn.disconnect();
			
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setRequestProperty("Range", "bytes=" + preExistCapacity + "-");
			
			connection.connect();
			connection.getInputStream();
			
			InputStream inputStream = new BufferedInputStream(connection.getInputStream(), BUFFER_SIZE);
			File outputFile = new File(mFilePath);
			if(outputFile.exists() == false) {
				File dir = outputFile.getParentFile();
				if(dir.exists() == false) {
					dir.mkdirs();
				}
			}
			// Opened in append mode so bytes land after any existing temp content, matching the
			// Range offset.
			OutputStream fOutput = new FileOutputStream(mFilePath + TEMP_EXTENSION_MARKER, true);
			byte[] data = new byte[BUFFER_SIZE];
			int count = 0;
			publishProgress((int)((preExistCapacity / 1.0)));
			try {
				while((count = inputStream.read(data)) != -1) {
					fOutput.write(data, 0, count);
					publishProgress(count);
				}
				fOutput.flush();
			} finally {
				fOutput.close();
				inputStream.close();
				connection.disconnect();
			}
			
			File temporaryFile = new File(mFilePath + TEMP_EXTENSION_MARKER);
			// The temp file is renamed only when it is exactly as long as the content length; a
			// short download stays as ".temp" and onPostExecute then reports failure.
			if(temporaryFile.length() == mFileLength) {
				renameFile();
			}
		}
		catch (Exception error) {
			// Exceptions are only printed; failure surfaces later as the target file being absent.
			error.printStackTrace();
		} 		
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Success depends only on the target file existing; with a null callback nothing is
		// reported, but the view is still shown.
		File rnfile = new File(mFilePath);
		if (mCallBack != null)
			if(rnfile.exists()) {
				mCallBack.downloadFinished();
			}else {
				mCallBack.downloadFailed();
			}

        mControlView.setVisibility(View.VISIBLE);
	}
	
	private long getCurrentCapacity(String filePath) {
		File file = new File(filePath);
		if(file.exists()) {
			return file.length();
		}else {
			return 0;
		}
	}

	private void renameFile() {
		File temporaryFile = new File(mFilePath + TEMP_EXTENSION_MARKER);
		if(temporaryFile.exists()) {
			temporaryFile.renameTo(new File(mFilePath));
		}
	}
	
    public interface DownloadCallback {

        public void downloadFinished();
        public void downloadFailed();
    }

}
