/*
 * Change password: the change-password path opens the page, and what the user types there
 * reaches the account server's password change, the old password only as its SM3 hash (never the
 * old password itself); when the server accepts, the page closes.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.dinggov.bundle.account.AccountMoziBizActivator;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.R;
import com.alibaba.taurus.config.core.ConfigActivator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.NetworkClient;
import taurus.PagePaths;
import taurus.ResultCallback;
import taurus.Router;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ChangePasswordActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theChangePasswordPathOpensThePageThatChangesIt() {
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        Router.init(RuntimeEnvironment.getApplication());
        new ConfigActivator().start(null);
        new AccountMoziBizActivator().start(null);
        List<NetworkRequest> sent = new ArrayList<>();
        // The account server: takes the request and accepts the change.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    // The config fetch the config module starts is not the account server's.
                    if (((NetworkRequest) args[0]).getPath().startsWith("/one-configuration/")) {
                        return null;
                    }
                    sent.add((NetworkRequest) args[0]);
                    ((ResultCallback<Boolean>) args[2]).onSuccess(true);
                    return null;
                }));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        Router.getInstance().build(PagePaths.CHANGE_PASSWORD).navigation(from);

        Intent opened = shadowOf(from).getNextStartedActivity();
        ChangePasswordActivity page = Robolectric.buildActivity(ChangePasswordActivity.class, opened).setup().get();
        ((EditText) page.findViewById(R.id.account_form_first)).setText("zhang.san");
        ((EditText) page.findViewById(R.id.account_form_second)).setText("abc");
        ((EditText) page.findViewById(R.id.account_form_third)).setText("n3w-Secret");
        page.findViewById(R.id.account_form_submit).performClick();

        assertEquals("/rpc/account/changeAccountPassword", sent.get(0).getPath());
        assertEquals("zhang.san", sent.get(0).getParams().get("account"));
        assertEquals("n3w-Secret", sent.get(0).getParams().get("newPassWord"));
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", sent.get(0).getParams().get("oldPassWord"));
        assertEquals("SM3", sent.get(0).getParams().get("passwordHashType"));
        assertFalse(sent.get(0).getParams().containsValue("abc"));
        assertTrue(page.isFinishing());
    }
}
