/*
 * Special-focus messages: at start the special-focus model asks the server for the users the
 * signed-in user follows specially (/rpc/specialAttention/pageSimpleSpecialAttention) and keeps
 * them, in memory for the special-focus page's message query and in the user's file for the next
 * start.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.dinggov.bundle.foundation.account.mozi.session.TokenInfo;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;
import com.alibaba.taurus.dingtalkadapter.im.special.SpecialFocusUserIDModel;
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;
import com.alibaba.taurus.im.notification.model.NotificationSettingsModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SpecialFocusModelManagerTest {

    private String requestedPath;

    @After
    public void signOut() {
        LoginManager.getInstance().logout();
    }

    /** Signs user u1 of tenant t1 in, with the environment's RPC host. */
    private void signInWithRpcHost() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        UserInfo user = new UserInfo();
        user.userId = "u1";
        user.realmId = "t1";
        TokenInfo token = new TokenInfo();
        token.accessToken = "token";
        LoginManager.getInstance().saveUserInfo(user);
        LoginManager.getInstance().saveTokenInfo(token);
        EnvConfig env = (EnvConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{EnvConfig.class},
                (proxy, method, args) -> "getUrl".equals(method.getName()) ? "https://rpc.example.invalid" : null);
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) -> "getEnvConfig".equals(method.getName()) ? env : null));
    }

    @Test
    public void followedUsersAreFetchedAndKept() throws Exception {
        signInWithRpcHost();
        // The server, which knows two specially followed users.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("sendAsyncCallback".equals(method.getName())) {
                        requestedPath = ((NetworkRequest) args[0]).getPath();
                        SpecialFocusUserIDModel page = new SpecialFocusUserIDModel();
                        page.getSpecialAttentionUserIdAndDomain().addAll(Arrays.asList("1001", "1002"));
                        ((ResponseCallback4<Object>) args[2]).onSuccess(page);
                    }
                    return null;
                }));

        SpecialFocusModelManager.Companion.getInstance().init();

        assertEquals("/rpc/specialAttention/pageSimpleSpecialAttention", requestedPath);
        assertTrue(SpecialFocusModelManager.Companion.getInstance().getSpecialFocusUserIds().containsAll(Arrays.asList("1001", "1002")));
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "u1_special_focus_users");
        String content = "";
        // The list is written on a background task.
        for (int i = 0; i < 100 && !content.endsWith("]"); i++) {
            Thread.sleep(20);
            content = kept.exists() ? new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertEquals("[\"1001\",\"1002\"]", content);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void switchIsFetchedOnceTheRpcServiceIsThere() throws Exception {
        signInWithRpcHost();
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("sendAsyncCallback".equals(method.getName())) {
                        SpecialFocusUserIDModel page = new SpecialFocusUserIDModel();
                        page.getSpecialAttentionUserIdAndDomain().add("1001");
                        ((ResponseCallback4<Object>) args[2]).onSuccess(page);
                    }
                    return null;
                }));
        // At start the RPC service is not there yet, so no switch can be asked for.
        ServiceLocator2.unregister(RpcClient.class);
        SpecialFocusModelManager.Companion.getInstance().init();

        // The server has the switch on; the next change of the followed users asks for it.
        List<String> paths = new ArrayList<>();
        ServiceLocator2.register(RpcClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{RpcClient.class}, (proxy, method, args) -> {
                    if ("invoke".equals(method.getName())) {
                        paths.add(((RpcRequestCondition) args[0]).getPath());
                        NotificationSettingsModel settings = new NotificationSettingsModel();
                        settings.switches = new NotificationSettingsModel.Switches();
                        settings.switches.xpnOffConvVipMsgSwitch = "1";
                        ((RpcTypedCallback<Object>) args[2]).onSuccess(settings);
                    }
                    return null;
                }));
        try {
            SpecialFocusModelManager.Companion.getInstance().fetchSpecialFocusList("t1", "u1", 100);

            assertEquals(Arrays.asList("/r/IDLUserDevice/getGlobalSetting"), paths);
            assertEquals("{\"import_msg_undisturb_group\":1}",
                    SpecialFocusModelManager.Companion.getInstance().buildConcernVipSettingsJson());
        } finally {
            ServiceLocator2.unregister(RpcClient.class);
        }
    }
}
