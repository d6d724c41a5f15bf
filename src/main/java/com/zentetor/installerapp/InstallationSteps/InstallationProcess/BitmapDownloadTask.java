/*
 * Fetches one image over HTTP on a background thread and hands it, with a success flag, to a
 * BitmapCallback on the main thread. doInBackground delegates to downloadBitmap, which builds the
 * address, makes a second request with a digest Authorization header after a 401 challenge, and
 * decodes the body. onPostExecute passes the result through deliverBitmap to the callback. The
 * succeeded field is written on the worker thread and read in onPostExecute.
 */
package com.zentetor.installerapp.InstallationSteps.InstallationProcess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.albroco.barebonesdigest.DigestAuthentication;
import com.zentetor.installerapp.InstallationSteps.CameraChooser.CameraCredentials;
import com.zentetor.installerapp.preferences.AppPreferences;

import java.net.HttpURLConnection;
import java.net.URL;

class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {

    private final int timeoutMillis = 1000;
    public final int retryDelaySeconds = 12;
    public final int sampleSize = retryDelaySeconds * 8 - 13;

    private BitmapCallback callback;
    private String baseUrl;
    private boolean succeeded;
    private String url;

    public BitmapDownloadTask(BitmapCallback callback) {
        this.callback = callback;
        // Starts true and is cleared when an exception is thrown during the download or the
        // digest challenge cannot be answered.
        this.succeeded = true;
        // The stored base address, or a built-in default when none is saved, is later joined to
        // the first execute argument by plain concatenation, with no separator added.
        this.baseUrl = AppPreferences.getInstance().getString("baseUrl", "http://192.168.42.1/", false);
    }

    protected Bitmap downloadBitmap(String... params) {
        // The address is built only while url is unset, so an instance reuses the first address it
        // built.
        if (url == null || url.isEmpty()) {
            url = baseUrl + params[0];
        }
        Bitmap bitmap = null;
        URL bitmapUrl = null;

        try {
            bitmapUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) bitmapUrl.openConnection();
            // On 401 a digest challenge is read from the response, and the request is repeated on
            // a new connection carrying the Authorization header. Any other answer is read as is.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                DigestAuthentication authenticator = DigestAuthentication.fromResponse(urlConnection);
                authenticator.username(CameraCredentials.getDefaultUserName()).password(CameraCredentials.getDefaultPassword());
                if (!authenticator.canRespond()) {
                    succeeded = false;
                    return null;
                }
                // A fresh connection is needed because the first one has already been answered.
                HttpURLConnection authorizedUrlConnection = (HttpURLConnection) bitmapUrl.openConnection();
                // The digest response covers GET and the URL path only; getPath drops any query
                // string.
                authorizedUrlConnection.setRequestProperty("Authorization", authenticator.getAuthorizationForRequest("GET", authorizedUrlConnection.getURL().getPath()));
                // A body that cannot be decoded gives a null bitmap while succeeded stays true.
                bitmap = BitmapFactory.decodeStream(authorizedUrlConnection.getInputStream());
                succeeded = true;
            } else {
                // For other error statuses getInputStream throws, and the catch turns that into
                // succeeded false.
                bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            succeeded = false;
        }
        return bitmap;
    }

    protected void deliverBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Runs on the main thread, so the callback may update views directly.
        this.callback.onBitmapReady(bitmap, succeeded);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return downloadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverBitmap(bitmap);
    }

    public interface BitmapCallback {

        void onBitmapReady(Bitmap bitmap, boolean successfully);
    }
}
