/*
 * Runs an HTTP GET (the HttpURLConnection default) on an AsyncTask background thread and reports
 * the outcome to an HttpRequestListener on the main thread. httpRequest parses the string into a
 * URL and starts an AsyncHttpRequest. The task registers with an HttpTimeout, reads the body on a
 * 200 response, and otherwise stores an error code and message and cancels itself so that
 * onCancelled reports them. A done flag lets only the first of a timeout failure, an error or a
 * success reach the listener.
 */
package se.pridenex.kit.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpRequestor {
    public static final int DEFAULT_REQUEST_TIMEOUT = 4000; // ms

    /**
     * Error codes passed as errorCode to onFail: requestFailed for a bad URL, a non-200 code or an
     * I/O error, requestTimeout for a socket timeout or the HttpTimeout firing.
     */
    public static final String REQUEST_ERROR_REQUEST_FAILED = "requestFailed";
    public static final String REQUEST_ERROR_REQUEST_TIMEOUT = "requestTimeout";

    public interface HttpRequestListener {
        /**
         * Receives the body with its line breaks removed, because the lines are appended without
         * separators.
         */
        void onSuccess(String xml);

        void onFail(String errorCode, String errorMessage);
    }

    static class AsyncHttpRequest extends AsyncTask<URL, Void, String> {

        private URL url;
        /**
         * Set by whichever of fail or onPostExecute runs first; any later outcome for this request
         * is ignored.
         */
        private boolean done;
        /**
         * The error and errorMessage fields are filled in before cancel(true), so onCancelled can
         * hand them to fail.
         */
        private String error = null;
        private String errorMessage = null;
        HttpRequestListener httpRequestListener;
        private final HttpRequestor requestor;
        private HttpTimeout timeout = null;

        public AsyncHttpRequest(final HttpRequestor requestor, HttpRequestListener httpRequestListener, HttpTimeout timeout) {
            super();
            done = false;
            this.requestor = requestor;
            this.httpRequestListener = httpRequestListener;
            this.timeout = timeout;
        }

        @Override
        protected String doInBackground(final URL... params) {
            // If the timeout has already finished, addRequest has already failed this request, so
            // the fail from onCancelled is dropped by done.
            timeout.addRequest(this);
            if (timeout.hasFinished()) {
                error = REQUEST_ERROR_REQUEST_TIMEOUT;
                errorMessage = "Timeout has been triggered for the current request.";
                cancel(true);
            } else if (!timeout.isRunnig()) {
                timeout.start();
            }
            url = params[0];
            StringBuilder response = new StringBuilder();
            BufferedReader in = null;
            HttpURLConnection connection = null;
            try {
                if (url.getHost() != null) {
                    connection = (HttpURLConnection) url.openConnection();
                    int responseCode = connection.getResponseCode();
                    // Only 200 counts as success, so a 204 is reported as requestFailed with "...
                    // responded with response code: 204, ...".
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) {
                            response.append(line);
                        }
                    } else {
                        error = REQUEST_ERROR_REQUEST_FAILED;
                        errorMessage = url.toString() + " responded with response code: "
                                + responseCode + ", " + connection.getResponseMessage();
                        cancel(true);
                    }
                } else {
                    // MalformedURLException is an IOException, so the handler below reports this
                    // as requestFailed.
                    throw new MalformedURLException("malformed URL: " + url.toString());
                }
            } catch (SocketTimeoutException e) {
                error = REQUEST_ERROR_REQUEST_TIMEOUT;
                errorMessage = e.getMessage();
                cancel(true);
            } catch (IOException e) {
                error = REQUEST_ERROR_REQUEST_FAILED;
                errorMessage = e.getMessage();
                cancel(true);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        error = REQUEST_ERROR_REQUEST_FAILED;
                        errorMessage = e.getMessage();
                    }
                }
                // Closes the socket, also when the body or error stream was never read.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so this string
            // reaches the listener only when nothing failed.
            return response.toString();
        }

        /**
         * Called from the main thread (timeout, onCancelled) and from background threads
         * (addRequest), so onFail is posted to the main looper when needed. done is set before
         * posting, which drops a second call even while the first is still queued.
         */
        public void fail(final String errorCode, final String errorText) {
            if (!done) {
                done = true;
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            httpRequestListener.onFail(errorCode, errorText);
                        }
                    });
                } else {
                    httpRequestListener.onFail(errorCode, errorText);
                }
            }
        }

        @Override
        protected void onCancelled() {
            fail(error, errorMessage);
        }

        @Override
        protected void onPostExecute(String s) {
            // Drops the success if the timeout already failed this request.
            if (!done) {
                done = true;
                httpRequestListener.onSuccess(s);
            }
        }
    }

    public void httpRequest(final String url, final HttpRequestListener listener) {
        httpRequest(url, listener, DEFAULT_REQUEST_TIMEOUT);
    }

    public void httpRequest(final String url, final HttpRequestListener listener,
            final int timeout) {
        // Gives each call its own deadline; HttpTimeout throws IllegalArgumentException when
        // timeout is 0 or less.
        httpRequest(url, listener, new HttpTimeout(timeout));
    }

    /**
     * Passing one HttpTimeout to several calls gives them a single shared deadline. An invalid URL
     * is reported at once on the caller's thread, and no task is started.
     */
    public void httpRequest(final String url, final HttpRequestListener listener,
            final HttpTimeout timeout) {
        URL validatedUrl;
        try {
            validatedUrl = new URL(url);
            new AsyncHttpRequest(this, listener, timeout).execute(validatedUrl);
        } catch (MalformedURLException e) {
            listener.onFail(REQUEST_ERROR_REQUEST_FAILED, "Invalid URL, " + url + ", " + e
                    .getMessage());
            return;
        }
    }
}
