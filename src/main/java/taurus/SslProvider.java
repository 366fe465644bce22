/*
 * Lazily builds and caches one process-wide SSLContext and HostnameVerifier. The protocol comes
 * from a gray-config flag, and init with three nulls uses the default key managers, trust managers
 * and random source.
 */
package taurus;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import owt.base.OwtClientConfig;

public final class SslProvider {
    private static SSLContext sslContext;
    private static HostnameVerifier hostnameVerifier;

    public static HostnameVerifier getHostnameVerifier() {
        if (hostnameVerifier == null) {
            hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        }
        return hostnameVerifier;
    }

    public static SSLContext getSslContext() {
        if (sslContext == null) {
            try {
                if (OwtClientConfig.get().getProperty(OwtClientConfig.GrayKey.SUPPORT_CONF_TLS_V12)) {
                    sslContext = SSLContext.getInstance("TLSv1.2");
                } else {
                    sslContext = SSLContext.getInstance("TLS");
                }
                sslContext.init(null, null, null);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                // The exception is only printed; if getInstance threw, sslContext stays null, null
                // is returned and the next call tries again.
                e.printStackTrace();
            }
        }
        return sslContext;
    }
}
