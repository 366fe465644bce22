/*
 * Bottom-sheet web panel: DragDropOnlineActivity started with a URL embeds a web view fragment
 * (RuntimeWebViewFragment -> RuntimeWebViewLayout -> RimetWebView) in its sheet and loads exactly that
 * URL; a tap on the dimmed cover around the sheet closes the panel.
 */
package com.alibaba.lightapp.runtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.MotionEvent;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;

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
public class DragDropOnlineActivityTest {

    private static final String URL = "https://h5.example.test/app/index.html";

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        TestSupport.registerModuleBases();
        // the light-app runtime's module interface, whose channels tell the sheet when the page arrives/leaves
        ServiceLocator2.register(LightAppRuntimeReverseInterface.class, new LightAppRuntimeReverseInterfaceImpl());
    }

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
    public void loadsTheUrlInTheSheetAndClosesOnCoverTap() {
        DragDropOnlineActivity activity = Robolectric.buildActivity(DragDropOnlineActivity.class,
                new Intent().putExtra("url", URL)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RuntimeWebViewLayout page = findPage(activity.findViewById(R.id.webview_container));
        assertNotNull("the sheet holds the page's web view layout", page);
        android.webkit.WebView core = (android.webkit.WebView) page.getWebViewWrapper().getCoreView();
        assertEquals(URL, shadowOf(core).getLastLoadedUrl());

        activity.findViewById(R.id.cover_view).dispatchTouchEvent(
                MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 5f, 5f, 0));
        // the sheet slides out first (when it has been shown for a second), then the activity finishes
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue("a tap on the cover closes the panel", activity.isFinishing());
    }
}
