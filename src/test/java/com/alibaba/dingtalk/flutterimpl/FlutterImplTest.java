/*
 * Flutter pages (R7) through the Flutter service: asking FlutterImpl for a page's fragment loads
 * the engine and gives the app's Flutter fragment for the page named in the URL, with the status
 * bar refresh forbidden when asked; an empty URL gives no fragment. A page opened full screen from its
 * URL (openFlutterPageByOriginUrl) starts the Flutter page activity, which shows that page's fragment.
 */
package com.alibaba.dingtalk.flutterimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.alibaba.dingtalk.flutterimpl.container.DTFlutterActivity;
import com.alibaba.dingtalk.flutterimpl.container.DTFlutterFragment;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FlutterImplTest {

    @Before
    public void setUp() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void getFlutterFragmentLoadsTheEngineAndBuildsThePageFragment() {
        Context context = RuntimeEnvironment.getApplication();
        FlutterImpl flutter = new FlutterImpl();

        assertNull(flutter.getFlutterFragment(context, ""));

        Fragment fragment = flutter.getFlutterFragment(context, "dingtalk://dingtalkclient/page/flutter?pageName=demo", true);
        assertTrue(fragment instanceof DTFlutterFragment);
        assertEquals("demo", ((DTFlutterFragment) fragment).l());
        assertTrue(flutter.isServiceInitDone());
        assertFalse(flutter.canScrollToTop(fragment));
    }

    @Test
    public void aPageOpenedFullScreenShowsThePageFragment() {
        // the page's JS-API bridge comes from the light-app runtime
        ServiceLocator2.register(LightAppRuntimeReverseInterface.class, new LightAppRuntimeReverseInterfaceImpl());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new FlutterImpl().openFlutterPageByOriginUrl(host, Uri.parse("dingtalk://dingtalkclient/page/flutter?pageName=demo"));

        Intent started = TestSupport.nextStartedPage(host);
        assertEquals(DTFlutterActivity.class.getName(), started.getComponent().getClassName());
        DTFlutterActivity page = Robolectric.buildActivity(DTFlutterActivity.class, started).setup().get();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue("the page shows its Flutter fragment", shown instanceof DTFlutterFragment);
        assertEquals("demo", ((DTFlutterFragment) shown).l());
    }
}
