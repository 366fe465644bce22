/*
 * SSO browser login (L4): the SAML response that the identity provider's page hands to the login
 * browser goes to the account server's SAML endpoint; when the server refuses it, the login screen
 * gets a failed result carrying the server's message (and the loading state ends), so nobody is
 * signed in.
 */
package com.alibaba.taurus.account.kit.login.h5.saml2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.bee.DBManager;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taurus.ApiResponse2;
import taurus.AppContext2;
import taurus.ConfigServiceImpl;
import taurus.ErrorInfo;
import taurus.NetworkClient;
import taurus.RxLoginModel;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class Saml2H5LoginViewModelTest {

    @Test
    public void refusedSamlResponseEndsInAFailedLogin() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        DBManager.getInstance().init(app);
        ServiceLocator2.register(ConfigService.class, new ConfigServiceImpl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        List<NetworkRequest> sent = new ArrayList<>();
        // The account server (a stand-in): refuses the SAML assertion.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if (!"send".equals(method.getName())) {
                        return null;
                    }
                    sent.add((NetworkRequest) args[0]);
                    return new ApiResponse2<>(new ErrorInfo("240130", "SAML assertion rejected"));
                }));
        Saml2H5LoginViewModel viewModel = new Saml2H5LoginViewModel(app);
        // What the login page's script posts back once the identity provider answered.
        Intent fromPage = new Intent();
        fromPage.putExtra("samlResponse", "PHNhbWxwOlJlc3BvbnNlLz4=");
        fromPage.putExtra("relayState", "state-7");

        viewModel.startLogin(fromPage);
        for (int i = 0; i < 500 && viewModel.getLoginResult().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        NetworkRequest request = sent.get(0);
        assertEquals("/rpc/saml/authorization_saml_auth.json", request.getPath());
        assertEquals("PHNhbWxwOlJlc3BvbnNlLz4=", request.getParams().get("SAMLResponse"));
        assertEquals("state-7", request.getParams().get("RelayState"));
        RxLoginModel result = viewModel.getLoginResult().getValue().peekContent();
        assertFalse(result.isSuccess());
        assertEquals("SAML assertion rejected", result.getErrorMsg());
        assertEquals(Boolean.FALSE, viewModel.getLoadingState().getValue());
    }
}
