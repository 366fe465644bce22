/*
 * Nav bar from the page (J2): with the jsapi config handed down (biz.navigation.setTitle open to every
 * page), a page shown in CommonWebViewActivity calls biz.navigation.setTitle through its web view's JS
 * bridge (RimetWebView.callHandler -> PluginManager -> JsapiPermissionManager -> the registry ->
 * Navigation); the plug-in reaches the activity's NavigationModel and the nav bar's title shows the text.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;

import org.json.JSONArray;
import org.junit.After;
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
public class NavigationTest {

    private static final String URL = "https://h5.example.test/app/index.html";

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        TestSupport.registerModuleBases();
    }

    @After
    public void tearDown() {
        new LightAppRuntimeReverseInterfaceImpl().handleJsapiConfigData(new JSONArray());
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
    public void setTitleShowsThePageTitleInTheNavBar() throws Exception {
        new LightAppRuntimeReverseInterfaceImpl().handleJsapiConfigData(
                new JSONArray("[{\"id\":11,\"name\":\"biz.navigation.setTitle\",\"level\":0}]"));
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent().putExtra("url", URL)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RuntimeWebViewLayout page = findPage(activity.getWindow().getDecorView());
        assertNotNull("the page's web view layout", page);

        page.getWebViewWrapper().callHandler("biz.navigation.setTitle", "{\"title\":\"Leave request\"}", "cb1", URL);
        TextView title = activity.findViewById(R.id.toolbar).findViewById(R.id.title);
        // the bridge runs the action on the plug-in manager's executor, then the nav bar on the main thread
        for (int i = 0; i < 100 && !"Leave request".contentEquals(title.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Leave request", title.getText().toString());
    }
}
