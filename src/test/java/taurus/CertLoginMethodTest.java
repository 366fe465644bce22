/*
 * Certificate (CA) login (L3), from the login launch: when CA was the login type used last,
 * LoginRouterManager opens the login screen with CertLoginMethod's certificate step. Its login
 * button has the CA plug-in sign a fresh value with the user's certificate; the value, the
 * signature and the device's CA user id go to the certificate token endpoint, and a refused
 * signature leaves the user on the login screen with the server's message. The CA plug-in (the
 * certificate provider's SDK, outside this program) and the account server are small fakes.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.bee.DBManager;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.R;
import com.alibaba.taurus.account.kit.login.ca.CertLoginFragment;
import com.alibaba.taurus.account.kit.login.model.LoginType;
import com.alibaba.taurus.activity.LoginActivity;
import com.alibaba.taurus.ca.interfaze.CaBaseCallBack;
import com.alibaba.taurus.config.ConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CertLoginMethodTest {

    /** The certificate provider's plug-in: it signs with "sig:" and the value; nothing else is used here. */
    private final CaPluginBase caPlugin = new CaPluginBase() {
        @Override
        public void signData(Context activity, String certInfo, String dataToSign, Bundle signedData,
                CaBaseCallBack<Boolean> callback) {
            signedData.putString("signedData", "sig:" + dataToSign);
            callback.success(true);
        }

        @Override
        public void getUserInfo(Context activity, CaBaseCallBack<CaUserInfo> callback) {
        }

        @Override
        public void bindCertificate(Context activity, String paramsJson, CaBaseCallBack<Boolean> callback) {
        }

        @Override
        public void verifySignature(Context activity, String dataToVerify, String signature,
                CaBaseCallBack<Boolean> callback) {
        }

        @Override
        public void getCertSerial(Context activity, CaBaseCallBack<String> callback) {
        }

        @Override
        public void importCertificate(Context activity, String certInfo, CaBaseCallBack<Boolean> callback) {
        }

        @Override
        public void removeCertificate(Context activity, String certSerial, CaBaseCallBack<Boolean> callback) {
        }
    };

    @Test
    public void signedValueGoesToTheServerAndARefusalIsShown() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        DBManager.getInstance().init(app);
        ServiceLocator2.register(ConfigService.class, new ConfigServiceImpl());
        ServiceLocator2.register(AccountManager.class, new PreferenceAccountManager(app));
        ServiceLocator2.register(CaPluginBase.class, caPlugin);
        CaStore.INSTANCE.setCaUid("ca-uid-1");
        LoginRouterManager.INSTANCE.saveLatestLoginType(LoginType.CA);
        List<NetworkRequest> sent = new ArrayList<>();
        // The account server (a stand-in): refuses the certificate.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if (!"send".equals(method.getName())) {
                        return null;
                    }
                    sent.add((NetworkRequest) args[0]);
                    ErrorInfo error = new ErrorInfo();
                    error.errorCode = "11030";
                    error.errorMsg = "certificate revoked";
                    return new ApiResponse2<>(error);
                }));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        LoginRouterManager.INSTANCE.launch(home);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment step = login.getSupportFragmentManager().findFragmentById(R.id.root);
        assertTrue(step instanceof CertLoginFragment);

        step.getView().findViewById(R.id.login_submit).performClick();
        TextView message = step.getView().findViewById(R.id.login_message);
        for (int i = 0; i < 500 && message.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        NetworkRequest request = sent.get(0);
        assertEquals("/rpc/oauth/certAccessToken.json", request.getPath());
        assertEquals("ca-uid-1", request.getParams().get("ca_uid"));
        assertEquals("sig:" + request.getParams().get("original"), request.getParams().get("sign"));
        assertEquals("certificate revoked", message.getText().toString());
        assertFalse(login.isFinishing());
    }
}
