/*
 * Flutter pages (R7) through the Flutter service: asking FlutterImpl for a page's fragment loads
 * the engine and gives the app's Flutter fragment for the page named in the URL, with the status
 * bar refresh forbidden when asked; an empty URL gives no fragment.
 */
package com.alibaba.dingtalk.flutterimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.dingtalk.flutterimpl.container.DTFlutterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FlutterImplTest {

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
}
