/*
 * Downloads an HTTPS resource into a named file under a directory and reports the outcome as an
 * int code. An existing target file short-circuits the download. Otherwise the connection is
 * opened with an SSL context from SslHelper, and the stream is written through FileUtils3. Any
 * exception removes the partial file and leaves the result at FAILURE.
 */
package taurus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class HttpDownloader {
    private static final String TAG = "HttpDownloader";

    /**
     * The result codes download returns; SUCCESS is reported only when the written file exists
     * afterwards.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;
    public static final int ALREADY_EXISTS = 1;

    public int download(String u, String path, String name) {
        InputStream is = null;
        HttpsURLConnection conn = null;
        FileUtils3 fUtil = new FileUtils3();
        int result = FAILURE;

        try {
            if (fUtil.fileExists(name, path)) {
                // No network request is made when the file is already present.
                return ALREADY_EXISTS;
            }

            URL url = new URL(u);
            // A non-HTTPS URL makes this cast throw, which ends in FAILURE through the catch
            // below.
            conn = (HttpsURLConnection) url.openConnection();
            SSLContext ctx = SslHelper.createSslContext();
            if (ctx != null) {
                // This sets the process-wide default socket factory, which affects every
                // HttpsURLConnection created afterwards, not only this one.
                HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
                conn.setHostnameVerifier(SslHelper.HOSTNAME_VERIFIER);
            }

            is = conn.getInputStream();
            File f = fUtil.writeToDiskCache(name, path, is);

            if (f != null && f.exists()) {
                result = SUCCESS;
            }
        } catch (Exception e) {
            WorkLog.logException(TAG, "downloadFiles error", e);
            // Removes any partly written file so that a later call does not see it as
            // ALREADY_EXISTS.
            fUtil.deleteFile(name, path);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    // ignore
                }
            }

        }
        return result;
    }

    static class SslHelper {
        public static HostnameVerifier HOSTNAME_VERIFIER =
                (String hostname, SSLSession session) -> verifyHostname(hostname, session);

        public static SSLContext createSslContext() throws NoSuchAlgorithmException, KeyManagementException {

            // With null key managers, no client certificate is offered.
            SSLContext sslctx = SSLContext.getInstance("SSL");
            // null trust managers select the platform's default certificate validation
            sslctx.init(null, null, new SecureRandom());

            return sslctx;
        }

        private static boolean verifyHostname(String host, SSLSession session) {
            // Hostname checks are delegated to the platform's default verifier.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
        }
    }
}
