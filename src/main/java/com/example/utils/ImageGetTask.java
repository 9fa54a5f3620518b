/*
 * Loads one image per task off the UI thread. doInBackground looks the URL up in ImageCache,
 * downloads it on a miss and stores the result, and onPostExecute puts it into the bound
 * ImageView. The view's tag is captured whenever views are bound, by a constructor or by
 * changeViewControl. The result is applied only if the view still carries an equal tag, so a view
 * re-tagged for another image is left alone.
 */
package com.example.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class ImageGetTask extends AsyncTask<String, Void, Bitmap> {

    private ImageView image;
    private ProgressBar progress;
    private String tag;
    private RelativeLayout llAttBg = null;

    public ImageGetTask(ImageView image, ProgressBar progress) {
        this.image = image;
        this.progress = progress;
        // The ImageView must already have a non-null tag, since toString is called on it here.
        tag = this.image.getTag().toString();
    }

    public ImageGetTask(ImageView image, ProgressBar progress ,RelativeLayout llAttBg) {
        this.image = image;
        this.progress = progress;
        this.llAttBg = llAttBg;
        tag = this.image.getTag().toString();
    }

    /**
     * Rebinds a running task to other views; the tag is read again so onPostExecute compares
     * against the new view.
     */
    public void changeViewControl(ImageView image, ProgressBar progress) {
        this.image = image;
        this.progress = progress;
        tag = this.image.getTag().toString();
    }

    public void changeViewControl(ImageView image, ProgressBar progress, RelativeLayout llAttBg) {
        this.image = image;
        this.progress = progress;
        this.llAttBg = llAttBg;
        tag = this.image.getTag().toString();
    }

    @Override
    protected Bitmap doInBackground(String... url) {
        Bitmap bitmap = ImageCache.getImage(url[0]);
        if (bitmap == null) {
            bitmap = downloadBitmap(url[0]);
            ImageCache.setImage(url[0], bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // A reused view whose tag now names another image fails this test, and nothing on screen
        // changes.
        if (tag.equals(image.getTag())) {
            if (result != null) {
                image.setImageBitmap(result);
            }
            // Loading views are hidden and the image is made visible and clickable even when
            // result is null, which leaves whatever image the view already had.
            if (llAttBg != null) llAttBg.setVisibility(View.GONE);
            if (progress != null) progress.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            image.setClickable(true);
        }
    }

    /**
     * Fetches url with a fresh client. A non-200 reply that carries Location headers is retried by
     * recursion on the last header's value, and each level opens its own client, which its finally
     * closes.
     */
    public static Bitmap  downloadBitmap(String url) {
        // initilize the default HTTP client object
        final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");

        //forming a HttpGet request
        final HttpGet getRequest = new HttpGet(url);
        try {

            HttpResponse response = client.execute(getRequest);

            //check 200 OK for success
            final int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode != HttpStatus.SC_OK) {
                Header[] headers = response.getHeaders("Location");

                if (headers != null && headers.length != 0) {
                    String newUrl = headers[headers.length - 1].getValue();
                    // call again with new URL
                    return downloadBitmap(newUrl);
                } else
                    return null;

            }

            //getting contents from the response
            HttpEntity entity = response.getEntity();

            if (entity != null) {

                // The stream is closed and the entity consumed before the outer finally closes the
                // client.
                InputStream inputStream = null;
                try {
                    // getting contents from the stream
                    inputStream = entity.getContent();

                    // decoding stream data back into image Bitmap that android understands
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                    return bitmap;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Any failure aborts the request and yields null instead of throwing.
            getRequest.abort();
            return null;
        } finally {
            if (client != null) {
                client.close();
            }
        }

        return null;
    }
}
