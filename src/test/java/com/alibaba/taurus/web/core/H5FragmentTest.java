/*
 * Web page fragment (the home Work tab's H5Fragment): a URL handed to the fragment before
 * its view exists is kept in its arguments, and when the fragment is shown it builds the runtime
 * web view (RuntimeWebViewLayout) inside its FrameLayout root and loads exactly that URL.
 * RimetWebView.loadUrl posts the load to the main thread, hence the idle.
 */
package com.alibaba.taurus.web.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl;
import com.alibaba.android.rimet.exclusive.ExclusiveInterface;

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
public class H5FragmentTest {

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        // no exclusive-package module: the base interface, as ServiceLocator.getInterface hands out
        ServiceLocator2.register(ExclusiveInterface.class, new ExclusiveInterface());
        ServiceLocator2.register(IMInterface.class, new IMInterfaceImpl());
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
    }

    @Test
    public void loadsTheUrlItIsGiven() {
        String url = "https://work.example.test/portal/index.html";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        H5Fragment fragment = new H5Fragment();
        fragment.loadUrl(url);

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("the fragment built its web view", fragment.webView);
        android.webkit.WebView core = (android.webkit.WebView) fragment.webView.getCoreView();
        assertEquals(url, shadowOf(core).getLastLoadedUrl());
    }
}
