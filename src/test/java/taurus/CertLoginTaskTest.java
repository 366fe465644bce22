/*
 * Certificate (CA) login: the text signed by the CA plugin goes with the signature and the
 * device's CA user id to the certificate token endpoint; the tokens the server returns make the
 * login a success, and the CA user id it hands back is kept for the next certificate login.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.bee.DBManager;
import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CertLoginTaskTest {

    @Test
    public void signedOriginalLogsInAndKeepsTheNewCaUid() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        DBManager.getInstance().init(app);
        // The release environment's gateway (a fake config service: the environment singleton may hold another
        // test's config).
        final EnvConfig env = (EnvConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvConfig.class}, (proxy, method, args) ->
                        method.getReturnType() == String.class ? "http://localhost:8080" : null);
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) ->
                        "getEnvConfig".equals(method.getName()) ? env : null));
        final List<NetworkRequest> sent = new ArrayList<>();
        final LoginResponse reply = new LoginResponse();
        reply.access_token = "access-ca";
        reply.refresh_token = "refresh-ca";
        reply.ca_uid = "ca-uid-2";
        // The server side: answers the blocking send with the prepared reply.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    sent.add((NetworkRequest) args[0]);
                    return "send".equals(method.getName()) ? new ApiResponse2<>(reply) : null;
                }));
        CaStore.INSTANCE.setCaUid("ca-uid-1");

        RxLoginModel result = new CertLoginTask(new FaceAuthGateway(), "random-original", "signed-value")
                .login().blockingFirst();

        NetworkRequest request = sent.get(0);
        assertEquals("/rpc/oauth/certAccessToken.json", request.getPath());
        assertEquals("ca-uid-1", request.getParams().get("ca_uid"));
        assertEquals("signed-value", request.getParams().get("sign"));
        assertEquals("random-original", request.getParams().get("original"));
        assertTrue(result.isSuccess());
        assertEquals("access-ca", result.getResponse().access_token);
        assertEquals("ca-uid-2", CaStore.INSTANCE.getCaUid());
    }
}
