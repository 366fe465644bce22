/*
 * Screenshot control: a page opened with the no-screenshot extra (as ConfidentialMessagePolicy
 * sets it for confidential chats) keeps its window secure, so it cannot be captured.
 */
package com.alibaba.android.dingtalkbase;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import taurus.AppContextHolder;
import taurus.BaseApplication;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DingtalkBaseActivityTest {

    @Test
    public void confidentialPageBlocksScreenshots() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication base = new BaseApplication();
        base.setApplication(app);
        AppContextHolder.getInstance().set(base);

        Intent intent = new Intent(app, DingtalkBaseActivity.class).putExtra("k_forbiden_screen_shot", true);
        ActivityController<DingtalkBaseActivity> controller = Robolectric.buildActivity(DingtalkBaseActivity.class, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        DingtalkBaseActivity page = controller.setup().get();

        int flags = page.getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, flags & WindowManager.LayoutParams.FLAG_SECURE);
    }
}
