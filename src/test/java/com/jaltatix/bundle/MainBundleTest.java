/*
 * EMM policies (X2): once the host has started the EMM bundle, its capture policy decides whether
 * pages may be captured: a forbidding policy puts FLAG_SECURE on a page, an allowing one takes it
 * off again.
 */
package com.jaltatix.bundle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.WindowManager;

import com.jaltatix.bundle.extension.EMMEpSecurityCaptureImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.BundleHandle;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MainBundleTest {

    @Test
    public void capturePolicyLocksAndUnlocksPages() {
        Application app = RuntimeEnvironment.getApplication();
        BundleHandle handle = new BundleHandle(app, MainBundle.BUNDLE_ID);
        MainBundle bundle = new MainBundle();
        bundle.onAttachBaseContext(handle);
        bundle.onApplicationCreate(handle);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        EMMEpSecurityCaptureImpl capture = new EMMEpSecurityCaptureImpl();

        capture.forbidScreenCapture(1);
        capture.resetScreenCapture(page);
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
                page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        capture.forbidScreenCapture(0);
        capture.resetScreenCapture(page);
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }
}
