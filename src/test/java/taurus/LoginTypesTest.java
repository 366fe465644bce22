/*
 * Login types on the login page: the shipped login_type_list holds account, face and
 * certificate login, so the account step (the first type) offers the others through its "more
 * login ways" link; in that sheet face login opens the face login page, and certificate login puts
 * the certificate step on the login page, which offers the link again.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.bee.DBManager;
import com.alibaba.taurus.R;
import com.alibaba.taurus.account.kit.login.account.AccountLoginFragment;
import com.alibaba.taurus.account.kit.login.ca.CertLoginFragment;
import com.alibaba.taurus.account.kit.login.face.FaceLoginActivity;
import com.alibaba.taurus.account.kit.login.model.LoginType;
import com.alibaba.taurus.activity.LoginActivity;
import com.alibaba.taurus.config.ConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LoginTypesTest {

    @Test
    public void theLoginPageOffersFaceAndCertificateLogin() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        DBManager.getInstance().init(app);
        ServiceLocator2.register(ConfigService.class, new ConfigServiceImpl());
        ServiceLocator2.register(AccountManager.class, new PreferenceAccountManager(app));
        ExtensionDescriptorRegistry registry = new ExtensionDescriptorRegistry();
        new PluginManager2(registry.getFunctionNames(), registry.getPlugins());
        new ConfigManager3(registry.getRawConfigs()).load();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals(Arrays.asList(LoginType.REF, LoginType.FACE, LoginType.CA), LoginRouterManager.INSTANCE.getLoginTypes());
        LoginRouterManager.INSTANCE.launch(home);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment step = login.getSupportFragmentManager().findFragmentById(R.id.root);
        assertTrue(step instanceof AccountLoginFragment);

        Dialog sheet = openMoreLogin(step, app);
        entry(sheet, app.getString(R.string.account_face_login)).performClick();
        Intent face = shadowOf(login).getNextStartedActivity();
        assertEquals(FaceLoginActivity.class.getName(), face.getComponent().getClassName());

        entry(sheet, app.getString(R.string.ca_login)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        step = login.getSupportFragmentManager().findFragmentById(R.id.root);
        assertTrue(step instanceof CertLoginFragment);
        sheet.dismiss();
        sheet = openMoreLogin(step, app);
        entry(sheet, app.getString(R.string.login_by_ref));
        sheet.dismiss();
    }

    private static Dialog openMoreLogin(Fragment step, Application app) {
        TextView more = step.getView().findViewById(R.id.login_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(app.getString(R.string.account_more_login), more.getText().toString());
        more.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The sheet's entry (the row around its label) that shows the given label. */
    private static View entry(Dialog sheet, String label) {
        View found = find(sheet.getWindow().getDecorView(), label);
        assertTrue("no entry " + label, found != null);
        return (View) found.getParent();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
