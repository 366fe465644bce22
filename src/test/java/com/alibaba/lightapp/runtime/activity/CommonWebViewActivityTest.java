/*
 * Open a web (H5) light app (R1): CommonWebViewActivity started with a URL builds its home page
 * fragment (RuntimeWebViewFragment -> RuntimeWebViewLayout -> RimetWebView) and loads exactly that URL
 * into the web view's core. Started without a URL it does not open an empty page: it finishes.
 */
package com.alibaba.lightapp.runtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment;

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
    public void withoutUrlItFinishes() {
        // onCreate finishes before the page is built; Android then starts and resumes nothing
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent().putExtra("from_work_stat", false)).create().get();
        assertTrue(activity.isFinishing());
    }
}
