/*
 * Face login (L2): the captured face image, with the ID number and name the user entered, goes to
 * the account server's face token endpoint; when the server does not match the face, the login
 * screen gets a failed result with the server's code and message, the loading state ends and no
 * face identity is remembered for later face logins.
 */
package com.alibaba.taurus.account.kit.login.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.bee.DBManager;
import com.alibaba.dinggov.bundle.foundation.storage.StorageActivator;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taurus.ApiResponse2;
import taurus.AppContext2;
import taurus.ConfigServiceImpl;
import taurus.ErrorInfo;
import taurus.FaceInfoCache;
import taurus.NetworkClient;
import taurus.RxLoginModel;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FaceLoginViewModelTest {

    @Test
    public void unmatchedFaceEndsInAFailedLogin() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        DBManager.getInstance().init(app);
        ServiceLocator2.register(ConfigService.class, new ConfigServiceImpl());
        // The storage bundle registers the app-wide key-value store at start.
        ServiceLocator2.setApplication(app);
        new StorageActivator().start(new HashMap<>());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        List<NetworkRequest> sent = new ArrayList<>();
        // The account server (a stand-in): the face does not match the identity.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if (!"send".equals(method.getName())) {
                        return null;
                    }
                    sent.add((NetworkRequest) args[0]);
                    return new ApiResponse2<>(new ErrorInfo("240140", "face does not match"));
                }));
        FaceLoginViewModel viewModel = new FaceLoginViewModel();
        viewModel.getIdData().setValue("330102199001011234");
        viewModel.getNameData().setValue("Zhang San");
        byte[] capture = {1, 2, 3, 4};

        viewModel.loginWithBitmap(capture);
        for (int i = 0; i < 500 && viewModel.getLoginResult().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        NetworkRequest request = sent.get(0);
        assertEquals("/rpc/oauth/face_access_token.json", request.getPath());
        assertEquals(Base64.encodeToString(capture, Base64.NO_WRAP), request.getParams().get("image"));
        assertEquals("330102199001011234", request.getParams().get("identity_code"));
        RxLoginModel result = viewModel.getLoginResult().getValue().peekContent();
        assertFalse(result.isSuccess());
        assertEquals("240140", result.getErrorCode());
        assertEquals("face does not match", result.getErrorMsg());
        assertEquals(Boolean.FALSE, viewModel.getLoadingData().getValue());
        assertNull(FaceInfoCache.INSTANCE.getFaceModel());
    }
}
