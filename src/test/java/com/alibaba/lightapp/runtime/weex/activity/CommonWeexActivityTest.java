/*
 * A Weex page (CommonWeexActivity), opened as EntryChooser opens a page whose URL names a Weex bundle (this build
 * has no Weex renderer, so nothing on the way from the main window opens one yet): signed in, the page opens and
 * its nav bar (its only bar) shows the title it was opened with; its render fails, and it hands its URL to the web page.
 */
package com.alibaba.lightapp.runtime.weex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonWeexActivityTest {

    private ActivityController<CommonWeexActivity> page;

    @After
    public void tearDown() throws InterruptedException {
        if (page != null) {
            page.destroy();
        }
        SignedInStart.stop();
    }

    @Test
    public void aWeexPageOpensWithItsBar() throws Exception {
        HomeActivity home = SignedInStart.start().get();
        page = Robolectric.buildActivity(CommonWeexActivity.class, new Intent(home, CommonWeexActivity.class)
                .putExtra("url", "https://h5.example.test/app/index.html?wh_weex=true")
                .putExtra("title", "Weex page")).setup();
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = page.get().findViewById(R.id.toolbar).findViewById(R.id.title);
        assertEquals("Weex page", title.getText().toString());
        assertTrue(title.isShown());
        assertFalse(page.get().getSupportActionBar().isShowing());
        // With no Weex renderer the render fails, and the page falls back to the web page of its URL.
        Intent web = shadowOf(page.get()).getNextStartedActivity();
        assertEquals("https://h5.example.test/app/index.html?wh_weex=true", web.getStringExtra("url"));
        assertTrue(page.get().isFinishing());
    }
}
