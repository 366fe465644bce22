/*
 * Holds the one OkHttpClient that the app's own HTTP calls share (JS API plug-ins, the request
 * module, secure uploads), so they share its connection pool; callers that need other timeouts
 * derive a client from it with newBuilder().
 */
package taurus;

import okhttp3.OkHttpClient;

public class HttpClientHolder {

    private static volatile HttpClientHolder instance;

    private final OkHttpClient client = new OkHttpClient();

    public static HttpClientHolder getInstance() {
        if (instance == null) {
            synchronized (HttpClientHolder.class) {
                if (instance == null) {
                    instance = new HttpClientHolder();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public OkHttpClient getHttpClient() {
        return client;
    }
}
