/*
 * Certificate (CA) login, from the real start: on the login page the user picks "证书登录" among the other
 * login types; its login button has the CA plug-in of the app's plug-in registry sign a fresh value with the user's
 * certificate; the value, the signature and the device's CA user id go to the certificate token endpoint, and a
 * refused signature leaves the user on the login page with the server's message. The CA plug-in (the certificate
 * provider's SDK, outside this program) is a small fake in the registry's place for it; the gateway answers locally.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.R;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.account.kit.login.ca.CertLoginFragment;
import com.alibaba.taurus.activity.LoginActivity;
import com.alibaba.taurus.ca.interfaze.CaBaseCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    @After
    public void stop() throws InterruptedException {
        SignedInStart.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signedValueGoesToTheServerAndARefusalIsShown() throws Exception {
        List<String> sent = new ArrayList<>();
        // The account server refuses the certificate.
        SignedInStart.serve("/rpc/oauth/certAccessToken.json", exchange -> {
            sent.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    StandardCharsets.UTF_8));
            byte[] body = "{\"success\":false,\"errorCode\":\"11030\",\"errorMsg\":\"certificate revoked\"}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        LoginActivity login = SignedInStart.loginPage();
        Field plugins = PluginManager2.class.getDeclaredField("cachedInstances");
        plugins.setAccessible(true);
        ((Map<String, Object>) plugins.get(KeyValueStore2.getInstance())).put("taurus_ca_plugin:taurus_ca_plugin", caPlugin);
        CaStore.INSTANCE.setCaUid("ca-uid-1");

        login.findViewById(R.id.login_more).performClick();
        ((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "证书登录").getParent()).performClick();
        await(() -> login.getSupportFragmentManager().findFragmentById(R.id.root)
                instanceof CertLoginFragment);
        Fragment step = login.getSupportFragmentManager().findFragmentById(R.id.root);
        step.getView().findViewById(R.id.login_submit).performClick();
        TextView message = step.getView().findViewById(R.id.login_message);
        await(() -> message.length() > 0);

        assertEquals("certificate revoked", message.getText().toString());
        String form = sent.get(0);
        assertTrue(form, form.contains("ca_uid=ca-uid-1"));
        String original = form.replaceAll(".*original=([^&]*).*", "$1");
        assertTrue(form, form.contains("sign=sig:" + original));
        assertFalse(login.isFinishing());
    }

    /** Runs the main looper until the condition holds: the server answers on the network's threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
