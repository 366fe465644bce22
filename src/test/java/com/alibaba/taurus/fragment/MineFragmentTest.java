/*
 * Me tab: the navigator's "mine" processor creates MineFragment, which shows the signed-in
 * user on the business card and its fixed setting rows (about with the app version, security,
 * common, notifications), and hides the feedback row while no help-centre URL is configured; the
 * common, privacy (its rows labelled), account-security (the account pages) and about (the
 * version) rows open their pages through their routes.
 */
package com.alibaba.taurus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.taurus.activity.AccountSecurityActivity;
import com.alibaba.taurus.activity.ChangePasswordActivity;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.user.kit.activity.AboutActivity;
import com.alibaba.taurus.user.kit.activity.CommonActivity;
import com.alibaba.taurus.user.kit.activity.PrivacySettingActivity;
import com.alibaba.taurus.user.kit.widget.BusinessCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.HashMap;

import taurus.AppContext2;
import taurus.AppInfo2;
import taurus.ConfigLaunchTask;
import taurus.MineProcessorFactory;
import taurus.NavigatorProcessorModel;
import taurus.R;
import taurus.Router;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;
import taurus.UserLookupService;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MineFragmentTest {

    @Test
    public void meTabShowsTheSignedInUserAndItsSettingRows() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        // No bundles started here: a plug-in context without them (earlier tests may have left the app's).
        TestSupport.newPlugInContext();
        new ConfigLaunchTask().run();
        User me = new User();
        me.name = "Li Lei";
        ServiceLocator2.register(UserLookupService.class, Proxy.newProxyInstance(
                UserLookupService.class.getClassLoader(), new Class<?>[]{UserLookupService.class},
                (proxy, method, args) -> "getLoginUser".equals(method.getName()) ? me : null));

        NavigatorProcessorModel model = new NavigatorProcessorModel("mine", "mine", "native", "Me",
                null, null, null, false, true, false, false, new HashMap<>());
        MineProcessorFactory factory = new MineProcessorFactory();
        assertTrue(factory.matches(model));
        Fragment fragment = factory.create(model).createFragment();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View root = fragment.getView();
        BusinessCardView card = root.findViewById(R.id.businessCardView);
        assertEquals("Li Lei", card.getName().toString());
        CommonSettingItem about = root.findViewById(R.id.about);
        assertEquals("V" + AppInfo2.getVersionName(activity), about.getDesc().toString());
        assertEquals(app.getString(R.string.mine_account_security),
                ((CommonSettingItem) root.findViewById(R.id.account_security)).getTitle().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.new_message_notification).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.account_common).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.feedback).getVisibility());

        // The rows open their setting pages through the app's routes.
        Router.init(app);
        root.findViewById(R.id.account_common).performClick();
        assertEquals(CommonActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.account_privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacySettingActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(app.getString(R.string.common_setting_privacy_blocked), ((TextView) Robolectric
                .buildActivity(PrivacySettingActivity.class, privacy).setup().get().findViewById(R.id.btn_blocked)).getText());

        // "账号与安全" offers the account pages; "关于" shows the version.
        root.findViewById(R.id.account_security).performClick();
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        security.findViewById(R.id.change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(security).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.about).performClick();
        Intent aboutPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), aboutPage.getComponent().getClassName());
        assertEquals("V" + AppInfo2.getVersionName(activity), ((TextView) Robolectric.buildActivity(AboutActivity.class,
                aboutPage).setup().get().findViewById(R.id.tv_about_version)).getText().toString());
    }

    @Test
    public void meTabMarkedVisibleBeforeItsViewIsBuiltShowsTheUser() {
        // A pager marks the tab visible before it creates the tab's view.
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        TestSupport.newPlugInContext();
        new ConfigLaunchTask().run();
        User me = new User();
        me.name = "Li Lei";
        ServiceLocator2.register(UserLookupService.class, Proxy.newProxyInstance(
                UserLookupService.class.getClassLoader(), new Class<?>[]{UserLookupService.class},
                (proxy, method, args) -> "getLoginUser".equals(method.getName()) ? me : null));
        Fragment fragment = new MineProcessorFactory().create(new NavigatorProcessorModel("mine", "mine", "native", "Me",
                null, null, null, false, true, false, false, new HashMap<>())).createFragment();

        fragment.setUserVisibleHint(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        BusinessCardView card = fragment.getView().findViewById(R.id.businessCardView);
        assertEquals("Li Lei", card.getName().toString());
    }
}
