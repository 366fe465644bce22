/*
 * Account activation: on the first start, before any login has completed, the launch's login
 * check opens the account activation page (/account/account_activation.html) instead of the main
 * screen, and stops the launch flow and the home screen behind it; the page sets the first password as typed.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.ChangePassword;
import com.alibaba.taurus.activity.ActivationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LoginCheckProcessorTest {

    @Test
    public void firstStartOpensActivationAndStopsHome() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        Router.init(app);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> stops = new ArrayList<>();

        new LoginCheckProcessor().process(home, new Intent(), (interruptFlow, finishHome, target) -> {
            stops.add(interruptFlow);
            stops.add(finishHome);
            return Unit.INSTANCE;
        });

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList(true, true), stops);

        // The page sets the first password as typed: a password keeps its spaces.
        List<ChangePassword> changes = new ArrayList<>();
        ServiceLocator2.register(AccountService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AccountService.class}, (proxy, method, args) -> {
                    if ("changePassword".equals(method.getName())) {
                        changes.add((ChangePassword) args[0]);
                    }
                    return null;
                }));
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class, started).setup().get();
        ((EditText) activation.findViewById(R.id.activation_account)).setText(" li.lei ");
        ((EditText) activation.findViewById(R.id.activation_old_password)).setText("init 1");
        ((EditText) activation.findViewById(R.id.activation_new_password)).setText(" new pass ");
        activation.findViewById(R.id.activation_submit).performClick();
        assertEquals("li.lei", changes.get(0).getAccount());
        assertEquals("init 1", changes.get(0).getOldPwd());
        assertEquals(" new pass ", changes.get(0).getNewPwd());
    }
}
