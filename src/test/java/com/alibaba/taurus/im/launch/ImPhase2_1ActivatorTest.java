/*
 * IM engine start (phase 2.1): for the last logged-in account, the phase starts the IM core with
 * that account's id, the domain the server gave at login in place of the launch context's, and the
 * long-link and media addresses of the environment config (the IM core itself is the outside
 * native engine, stood in for here).
 */
package com.alibaba.taurus.im.launch;

import static org.junit.Assert.assertEquals;

import com.alibaba.dinggov.bundle.foundation.account.mozi.session.TokenInfo;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.model.IMConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import taurus.AppContext2;
import taurus.ConfigServiceImpl;
import taurus.ImCore;
import taurus.LoginManager;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ImPhase2_1ActivatorTest {

    @Test
    public void startsTheImCoreForTheLastAccountWithTheServerDomainAndEnvironmentAddresses() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.registerService(ConfigService.class, new ConfigServiceImpl());
        IMConfig[] started = new IMConfig[1];
        ImCore core = (ImCore) Proxy.newProxyInstance(ImCore.class.getClassLoader(), new Class<?>[]{ImCore.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("init")) {
                        started[0] = (IMConfig) args[0];
                    }
                    return null;
                });
        ServiceLocator2.registerService(ImCore.class, core);
        UserInfo user = new UserInfo();
        user.accountId = "1001";
        LoginManager.getInstance().saveUserInfo(user);
        TokenInfo token = new TokenInfo();
        token.dd_domain = "dd.example";
        LoginManager.getInstance().saveTokenInfo(token);
        Map<String, Object> context = new HashMap<>();
        context.put("Application", RuntimeEnvironment.getApplication());
        context.put("AppKey", "key");
        context.put("Domain", "launch.example");

        new ImPhase2_1Activator().start(context);
        LoginManager.getInstance().logout();

        IMConfig config = started[0];
        assertEquals(1001L, config.getUserId());
        assertEquals("dd.example", config.getToken());
        assertEquals("key", config.getAppKey());
        assertEquals("http://localhost:8080/ddmedia/", config.getMediaUrl());
        assertEquals(Arrays.asList("localhost:8081", "localhost:8081"), config.getConnectUrls());
    }
}
