/*
 * Downloads a URL and returns the body bytes, or null, blocking the caller. When WindmillManager
 * supplies a NetworkHandler, the request goes through it and a latch waits up to 15 seconds for
 * onHttpFinish. Otherwise a GET is made directly with HttpURLConnection on the calling thread.
 * Only result.data leaves the method; the error code and message stay inside it.
 */
package taurus;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UrlFetcher {

    public byte[] fetchBytes(String url) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final AppLoader.AppResult<byte[]> result = new AppLoader.AppResult<>();
        NetworkHandler handler = WindmillManager.getInstance().getNetworkHandler();
        if (handler != null) {
            NetworkHandler.RequestCallback callback = new NetworkHandler.RequestCallback() {
                @Override
                public void onHttpStart() {

                }

                @Override
                public void onHttpUploadProgress(int progress) {

                }

                @Override
                public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {

                }

                @Override
                public void onHttpResponseProgress(int progress) {

                }

                @Override
                public void onHttpFinish(String status, byte[] responseData) {
                    // The handler reports status as text, so only exactly "200" with a non-empty
                    // body counts; a 204 or an empty 200 leaves data null. The latch is released
                    // on every finish so the waiting caller wakes.
                    if (TextUtils.equals(status, "200")  && responseData != null && responseData.length > 0) {
                        result.data = responseData;
                    }
                    countDownLatch.countDown();
                }
            };

            handler.sendRequest(url, null, callback);
        } else {
            HttpURLConnection connection = null;
            try {
                // The fallback path runs synchronously, so the latch is already at zero and the
                // await below returns at once.
                connection = openGetConnection(url);
                connection.getHeaderFields();
                int statusCode = connection.getResponseCode();
                // Any 2xx code is accepted here, which is wider than the "200" check in the
                // handler path. Other codes read the error stream as text, and that text only sets
                // errorMessage.
                if (statusCode >= 200 && statusCode <= 299) {
                    try (InputStream is = connection.getInputStream()) {
                        result.data = readBytes(is);
                    }
                } else {
                    result.errorMessage = readText(connection.getErrorStream());
                }
            } catch (IllegalArgumentException | IOException e) {
                e.printStackTrace();
                result.errorCode = "-1";
                result.errorMessage = e.getMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            countDownLatch.countDown();
        }
        try {
            // Waits at most 15 seconds. If the callback has not fired by then, or the wait is
            // interrupted, result.data is still null and null is returned.
            countDownLatch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result.data;
    }


    private HttpURLConnection openGetConnection(String url) throws IOException {
        URL netUrl = new URL(url);
        HttpURLConnection connection = openConnection(netUrl);
        // Connect timeout is 15000 ms and read timeout is 10000 ms; caches are turned off so every
        // call goes to the network.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(10000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setRequestMethod("GET");
        return connection;

    }

    /**
     * Reads the stream to its end in 2048-byte chunks; a null stream yields null rather than an
     * empty array.
     */
    private byte[] readBytes(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buf = new byte[2048];
        int read;
        while ((read = is.read(buf, 0, buf.length)) != -1) {
            baos.write(buf, 0, read);
        }
        baos.flush();
        return baos.toByteArray();
    }

    /**
     * Decodes with InputStreamReader's default charset. It returns null for a null stream, which
     * getErrorStream gives when there is no error body.
     */
    private String readText(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }

        StringBuilder res = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        char[] buf = new char[2048];
        int read;
        while ((read = reader.read(buf)) != -1) {
            res.append(buf, 0, read);
        }
        reader.close();
        return res.toString();
    }


    /**
     * Protected so a subclass can supply its own connection; the cast needs a URL whose connection
     * is an HttpURLConnection, such as http or https.
     */
    protected HttpURLConnection openConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}
