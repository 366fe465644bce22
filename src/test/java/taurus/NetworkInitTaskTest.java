/*
 * Cold start, the network step of the launch tasks: NetworkInitTask starts the network bundle,
 * which registers the app's NetworkClient (NetworkExecutor). A request sent through it reaches a
 * server over real HTTP and comes back parsed from the gateway's wrapper; where nothing answers,
 * the caller gets an error, not data.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class NetworkInitTaskTest {

    /**
     * The manifest names GaeaConfigInterfaceImpl, which is not in the build yet: without the entry the
     * config reader falls back to its defaults (the 302-fix switch off), as on an app without it.
     */
    private static void startNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .remove("$Classpath:GaeaConfigInterface:com.alibaba.android.dingtalk.config.GaeaConfigInterfaceImpl");
        // The launch's steps in their order: the config service first (the network step reads its gateway host).
        new ConfigLaunchTask().run();
        new NetworkInitTask().run();
    }

    private static ApiResponse2<String> sendOffMainThread(NetworkClient client, NetworkRequest request) throws Exception {
        Callable<ApiResponse2<String>> send = () -> client.send(request, String.class);
        return Executors.newSingleThreadExecutor().submit(send).get();
    }

    @Test
    public void networkTaskRegistersTheClientThatSendsOverHttp() throws Exception {
        startNetwork();

        NetworkClient client = ServiceLocator2.getService(NetworkClient.class);
        assertTrue(client instanceof NetworkExecutor);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rpc/hello.json", exchange -> {
            byte[] body = "{\"success\":true,\"content\":\"hello\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            NetworkRequest request = new NetworkRequest.Builder()
                    .setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort())
                    .setPath("/rpc/hello.json")
                    .putParam("name", "x")
                    .build();
            ApiResponse2<String> response = sendOffMainThread(client, request);
            assertTrue(response.isSuccess());
            assertEquals("hello", response.getData());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void requestWhereNothingAnswersIsAnError() throws Exception {
        startNetwork();

        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .setBaseUrl("http://127.0.0.1:" + port)
                .setPath("/rpc/hello.json")
                .build();
        ApiResponse2<String> response = sendOffMainThread(ServiceLocator2.getService(NetworkClient.class), request);
        assertFalse(response.isSuccess());
        assertNotNull(response.getError());
    }
}
