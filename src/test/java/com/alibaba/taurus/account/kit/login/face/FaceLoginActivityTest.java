/*
 * Face login, the screen: FaceLoginActivity opens on the ID form (FaceLoginFragment), whose
 * next button is enabled once an ID is typed; next swaps in the face module's capture step, and
 * the face it captures (as Base64) goes with the typed ID to the account server's face token
 * endpoint. A face the server does not match ends in the retry dialog with the server's message,
 * nobody is signed in and no face identity is kept for later face logins. The face module (camera and liveness engine, outside this program) and the account
 * server are small fakes.
 */
package com.alibaba.taurus.account.kit.login.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alibaba.bee.DBManager;
import com.alibaba.dinggov.bundle.foundation.storage.StorageActivator;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.ui.components.TextInputItemView;
import com.alibaba.taurus.config.ConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taurus.ApiResponse2;
import taurus.AppContext2;
import taurus.ConfigServiceImpl;
import taurus.ErrorInfo;
import taurus.FaceInfoCache;
import taurus.FaceVerifyFragmentFactory;
import taurus.NetworkClient;
import taurus.R;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FaceLoginActivityTest {

    @Test
    public void typedIdAndCapturedFaceGoToTheServerAndARefusalOffersARetry() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        DBManager.getInstance().init(app);
        ServiceLocator2.register(ConfigService.class, new ConfigServiceImpl());
        ServiceLocator2.setApplication(app);
        new StorageActivator().start(new HashMap<>());
        // No face identity kept from an earlier login: the form asks for the ID.
        FaceInfoCache.INSTANCE.clear();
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
        // The face module: its capture step is a plain fragment; the test captures through its listener.
        List<FaceVerifyFragmentFactory.FaceVerifyListener> capture = new ArrayList<>();
        ServiceLocator2.register(FaceVerifyFragmentFactory.class, (FaceVerifyFragmentFactory) builder -> {
            capture.add(builder.getCallback());
            return new Fragment();
        });

        FaceLoginActivity page = Robolectric.buildActivity(FaceLoginActivity.class).setup().get();
        Fragment form = page.getSupportFragmentManager().findFragmentById(R.id.root);
        assertTrue(form instanceof FaceLoginFragment);
        Button next = form.getView().findViewById(R.id.btn_next);
        assertFalse(next.isEnabled());
        TextInputItemView idInput = form.getView().findViewById(R.id.tiv_id_card);
        assertTrue(idInput.isShown() && idInput.getHeight() > 0);
        ((EditText) idInput.getChildAt(0)).setText("330102199001011234");
        assertTrue(next.isEnabled());

        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.getSupportFragmentManager().findFragmentById(R.id.root) instanceof FaceLoginFragment);
        assertEquals(1, capture.size());

        capture.get(0).onVerifySuccess(new byte[]{1, 2, 3, 4}, new Bundle(), () -> { });
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("/rpc/oauth/face_access_token.json", sent.get(0).getPath());
        assertEquals(Base64.encodeToString(new byte[]{1, 2, 3, 4}, Base64.NO_WRAP), sent.get(0).getParams().get("image"));
        assertEquals("330102199001011234", sent.get(0).getParams().get("identity_code"));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(retry);
        assertEquals("face does not match", shadowOf(retry).getMessage().toString());
        assertFalse(page.isFinishing());
        // A refused face is not kept for later face logins.
        assertNull(FaceInfoCache.INSTANCE.getFaceModel());
    }
}
