/*
 * Web page without login: NoLoginCommonWebViewActivity started with a URL (as the login screen opens
 * its agreement/help pages) takes the URL from its intent, builds the home page fragment
 * (RuntimeWebViewFragment -> RuntimeWebViewLayout -> RimetWebView) and loads exactly that URL into the
 * web view's core.
 */
package com.alibaba.lightapp.runtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class NoLoginCommonWebViewActivityTest {

    private static final String URL = "https://help.example.test/agreement.html";

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        TestSupport.registerModuleBases();
    }

    private NoLoginCommonWebViewActivity open(Intent intent) {
        ActivityController<NoLoginCommonWebViewActivity> controller =
                Robolectric.buildActivity(NoLoginCommonWebViewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void loadsTheAgreementUrlIntoItsWebView() {
        Intent intent = new Intent().putExtra("url", URL).putExtra("no_intercept_url", true);
        NoLoginCommonWebViewActivity activity = open(intent);

        assertFalse("the activity opened the page instead of finishing", activity.isFinishing());
        assertNotNull("the home page fragment built its web view", activity.mWebView);
        android.webkit.WebView core = (android.webkit.WebView) activity.mWebView.getCoreView();
        assertEquals(URL, shadowOf(core).getLastLoadedUrl());
    }
}
