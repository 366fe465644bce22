/*
 * Flutter pages through the Flutter service: asking FlutterImpl for a page's fragment loads
 * the engine and gives the app's Flutter fragment for the page named in the URL, with the status
 * bar refresh forbidden when asked; an empty URL gives no fragment. A page opened full screen from its
 * URL (openFlutterPageByOriginUrl) starts the Flutter page activity, which shows that page's fragment;
 * a page whose URL asks for float mode (f_t_mode=float, as the app's page links name page and mode)
 * opens in a bottom sheet over the current page instead.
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
import androidx.fragment.app.FragmentActivity;

import com.alibaba.dingtalk.flutterimpl.container.DTFlutterActivity;
import com.alibaba.dingtalk.flutterimpl.container.DTFlutterBottomSheetDialogFragment;
import com.alibaba.dingtalk.flutterimpl.container.DTFlutterFragment;
import com.alibaba.dingtalk.flutterinterface.FlutterInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import taurus.R;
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

        Fragment fragment = flutter.getFlutterFragment(context, "dingtalk://dingtalkclient/page/flutter?f_page=demo", true);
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
        new FlutterImpl().openFlutterPageByOriginUrl(host, Uri.parse("dingtalk://dingtalkclient/page/flutter?f_page=demo"));

        Intent started = TestSupport.nextStartedPage(host);
        assertEquals(DTFlutterActivity.class.getName(), started.getComponent().getClassName());
        DTFlutterActivity page = Robolectric.buildActivity(DTFlutterActivity.class, started).setup().get();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue("the page shows its Flutter fragment", shown instanceof DTFlutterFragment);
        assertEquals("demo", ((DTFlutterFragment) shown).l());
    }

    @Test
    public void aFloatPageOpensInABottomSheet() {
        ServiceLocator2.register(FlutterInterface.class, new FlutterImpl());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new FlutterImpl().navFlutterPage(host, Uri.parse("dingtalk://dingtalkclient/page/flutter?f_page=panel&f_t_mode=float"), null);
        ShadowLooper.idleMainLooper();

        Fragment sheet = host.getSupportFragmentManager().findFragmentByTag("DTFlutterBottomSheetDialogFragment");
        assertTrue("the page opens in a bottom sheet", sheet instanceof DTFlutterBottomSheetDialogFragment);
        Fragment page = sheet.getChildFragmentManager().findFragmentById(R.id.bottom_sheet_flutter_container);
        assertEquals("panel", ((DTFlutterFragment) page).l());
    }
}
