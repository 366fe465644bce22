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

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl;
import com.alibaba.android.portal.PortalInterface;
import com.alibaba.android.rimet.exclusive.ExclusiveInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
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

import taurus.ServiceLocator2;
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
        // module interfaces with no module behind them: the base classes, as ServiceLocator.getInterface hands out
        ServiceLocator2.register(ExclusiveInterface.class, new ExclusiveInterface());
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
        ServiceLocator2.register(IMInterface.class, new IMInterfaceImpl());
        ServiceLocator2.register(PortalInterface.class, new PortalInterface());
        ServiceLocator2.register(WEDocInterface.class, new WEDocInterface());
        ServiceLocator2.register(OAInterface.class, new OAInterface());
        ServiceLocator2.register(DingInterface.class, new DingInterface());
        ServiceLocator2.register(TelConfInterface.class, new TelConfInterface());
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
