/*
 * Windmill apps: DDWMLActivity started with an app code sets up the Windmill runtime
 * (RuntimeWindmill: adapters, bridges, task windows), parses the code and shows the app's loading
 * screen, made by the runtime's prompt factory, with the app's name while the launch runs. An app
 * code that does not name an app opens the Windmill error page instead.
 */
package com.alibaba.lightapp.runtime.weex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.taobao.windmill.bundle.container.router.fragment.WMLErrorFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.R;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.WindmillManager;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DDWMLActivityTest {

    private static final String ORG_URL = "https://wml.example.test/app/index.html?_wml_code=1";

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        // the config switches RuntimeWindmill reads come from the contact module's base interface
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
    }

    private DDWMLActivity open(String appCode) {
        Intent intent = new Intent().putExtra("orgUrl", ORG_URL).putExtra("appCode", appCode);
        DDWMLActivity activity = Robolectric.buildActivity(DDWMLActivity.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheAppsLoadingScreenWhileItLaunches() {
        DDWMLActivity activity = open("3000000001|1.0.0|0||Leave Request||");

        assertTrue("the Windmill runtime is set up", WindmillManager.isReady());
        assertFalse(activity.isFinishing());
        assertEquals("3000000001", activity.getAppId());
        ViewGroup content = activity.findViewById(R.id.contentView);
        assertEquals(1, content.getChildCount());
        View loading = content.getChildAt(0);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue("the loading screen names the app", hasText(loading, "Leave Request"));
    }

    @Test
    public void anAppCodeWithoutAppOpensTheErrorPage() {
        DDWMLActivity activity = open("|1.0.0|0||||");

        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.tab_page_container)
                instanceof WMLErrorFragment);
    }

    @Test
    public void anAppCodeWithoutUrlStillShowsTheApp() {
        Intent intent = new Intent().putExtra("appCode", "3000000001|1.0.0|0||Leave Request||");
        DDWMLActivity activity = Robolectric.buildActivity(DDWMLActivity.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertEquals("3000000001", activity.getAppId());
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
