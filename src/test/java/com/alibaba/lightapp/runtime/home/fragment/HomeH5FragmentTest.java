/*
 * Home tab apps: the home navigator asks the light-app runtime for the page of a web tab
 * (createHomeH5Fragment with the tab's URL); the runtime hands out a HomeH5Fragment that builds its
 * web view layout (RuntimeWebViewLayout -> RimetWebView) for the home screen on top, and once the
 * tab is shown, the tab's URL is what the web view's core loads.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.lifecycle.LifecycleMonitorImpl;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;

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
public class HomeH5FragmentTest {

    private static final String URL = "https://portal.example.test/work/index.html";

    private static RuntimeWebViewLayout findPage(View view) {
        if (view instanceof RuntimeWebViewLayout) {
            return (RuntimeWebViewLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RuntimeWebViewLayout found = findPage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void webTabLoadsItsUrl() {
        Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        TestSupport.registerModuleBases();
        ServiceLocator2.register(LightAppRuntimeReverseInterface.class, new LightAppRuntimeReverseInterfaceImpl());
        Doraemon.setContext(application);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The lifecycle monitor registers with the process's Application once (in this test process
        // possibly an earlier test's): it is told here that the home screen is the resumed one.
        ((LifecycleMonitorImpl) Doraemon.getArtifact("LIFECYCLE")).onActivityResumed(home);

        Fragment tab = LightAppRuntimeReverseInterface.getInterfaceImpl().createHomeH5Fragment(URL, null);
        assertTrue(tab instanceof HomeH5Fragment);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RuntimeWebViewLayout page = findPage(tab.getView());
        assertNotNull("the tab holds the page's web view layout", page);
        android.webkit.WebView core = (android.webkit.WebView) page.getWebViewWrapper().getCoreView();
        assertEquals(URL, shadowOf(core).getLastLoadedUrl());
    }
}
