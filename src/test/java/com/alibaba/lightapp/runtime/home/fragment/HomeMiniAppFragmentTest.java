/*
 * Home tab apps, a mini-app tab: the home navigator asks the light-app runtime for the page of
 * a mini-app tab (createHomeMiniAppFragment with the tab's mini-app link); the HomeMiniAppFragment it
 * hands out asks the runtime for the app its link names. When the container cannot make the app's
 * page (here: no mini-app engine), the tab tries again twice, 3 s apart, and after the third
 * failure shows the retry button.
 */
package com.alibaba.lightapp.runtime.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HomeMiniAppFragmentTest {

    private static final String APP_ID = "5000000001";
    private static final String LINK = "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=" + APP_ID
            + "&page=pages%2Findex%2Findex";

    @Test
    public void miniAppTabAsksForItsAppAndOffersRetryAfterThreeFailures() {
        Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        TestSupport.registerModuleBases();
        ServiceLocator2.register(LightAppRuntimeReverseInterface.class, new LightAppRuntimeReverseInterfaceImpl());
        Doraemon.setContext(application);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        Fragment tab = LightAppRuntimeReverseInterface.getInterfaceImpl().createHomeMiniAppFragment(LINK, null);
        assertTrue(tab instanceof HomeMiniAppFragment);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("the runtime holds the app the tab's link names",
                MiniAppInstanceManager.getInstance().getStandardMiniAppInstance(APP_ID));
        Button retry = (Button) ((ViewGroup) tab.getView().findViewById(R.id.ev_empty)).getChildAt(1);
        // the first failure only schedules another try
        assertEquals(View.GONE, retry.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(application.getString(R.string.load_error_retry), retry.getText().toString());
    }
}
