/*
 * Account/password login: the account and the SM3 hash of the password (never the password
 * itself) go out as a password grant to the oauth2 token endpoint, and the tokens the server
 * returns make the login a success. (A refused password: RefLoginMethodTest, through the login screen.)
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.bee.DBManager;
import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;

import org.junit.Before;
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
public class PasswordLoginTaskTest {

    private final List<NetworkRequest> sent = new ArrayList<>();
    private Object answer;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        DBManager.getInstance().init(app);
        ServiceLocator2.register(ConfigService.class, new ConfigServiceImpl());
        // The server side: answers each blocking send with the prepared reply.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    sent.add((NetworkRequest) args[0]);
                    return "send".equals(method.getName()) ? answer : null;
                }));
        ServiceLocator2.register(AccountLoginService.class, new AccountApiImpl());
    }

    @Test
    public void passwordGrantReturnsTheTokens() {
        LoginResponse reply = new LoginResponse();
        reply.access_token = "access-1";
        reply.refresh_token = "refresh-1";
        reply.account_id = 42;
        answer = new ApiResponse2<>(reply);

        RxLoginModel result = new PasswordLoginTask("zhang.san", "s3cret!").login().blockingFirst();

        NetworkRequest request = sent.get(0);
        assertEquals("/rpc/oauth2/access_token.json", request.getPath());
        assertEquals("password", request.getParams().get("grant_type"));
        assertEquals("zhang.san", request.getParams().get("username"));
        assertEquals(PasswordHasher.hash("s3cret!"), request.getParams().get("password"));
        assertFalse("s3cret!".equals(request.getParams().get("password")));
        assertTrue(result.isSuccess());
        assertEquals("access-1", result.getResponse().access_token);
    }
}
