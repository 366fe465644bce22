/*
 * Open a web (H5) light app: CommonWebViewActivity started with a URL builds its home page
 * fragment (RuntimeWebViewFragment -> RuntimeWebViewLayout -> RimetWebView) and loads exactly that URL
 * into the web view's core. Started without a URL it does not open an empty page: it finishes. A URL opened
 * through the runtime's navigator (RuntimeNavigator.open, as links in chats and apps are opened) reaches
 * this page, or its single-task kind, by the page's link (https://qr.dingtalk.com/common_webview.html, ...).
 */
package com.alibaba.lightapp.runtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CommonWebViewActivityTest {

    private static final String URL = "https://h5.example.test/app/index.html";

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        TestSupport.registerModuleBases();
    }

    private CommonWebViewActivity open(Intent intent) {
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loadsTheUrlIntoTheHomePageFragment() {
        CommonWebViewActivity activity = open(new Intent().putExtra("url", URL));

        assertFalse(activity.isFinishing());
        assertTrue("the home page is a web view fragment", activity.getFragmentManager()
                .findFragmentById(com.alibaba.lightapp.runtime.R.id.fragment_container) instanceof RuntimeWebViewFragment);
        assertNotNull("the home page fragment built its web view", activity.mWebView);
        android.webkit.WebView core = (android.webkit.WebView) activity.mWebView.getCoreView();
        assertEquals(URL, shadowOf(core).getLastLoadedUrl());
    }

    @Test
    public void aUrlNamingTheBarColourOnlyInItsFragmentStillOpens() {
        // dd_nav_bgcolor sets the bar colour from the query; here the name is in the fragment only
        String url = URL + "#dd_nav_bgcolor=ff0000";
        CommonWebViewActivity activity = open(new Intent().putExtra("url", url));

        assertFalse(activity.isFinishing());
        android.webkit.WebView core = (android.webkit.WebView) activity.mWebView.getCoreView();
        assertEquals(url, shadowOf(core).getLastLoadedUrl());
    }

    @Test
    public void withoutUrlItFinishes() {
        // onCreate finishes before the page is built; Android then starts and resumes nothing
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent().putExtra("from_work_stat", false)).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aUrlOpenedThroughTheNavigatorReachesTheWebPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("url", URL);
        RuntimeNavigator.open(host, bundle);

        Intent started = TestSupport.nextStartedPage(host);
        assertNotNull("the navigator opens a page", started);
        assertEquals(URL, started.getStringExtra("url"));
        ComponentName page = started.resolveActivity(host.getPackageManager());
        assertNotNull("the page's link " + started.getData() + " names a page of the app", page);
        assertTrue(page.getClassName(), CommonWebViewActivity.class.isAssignableFrom(Class.forName(page.getClassName())));
    }
}
