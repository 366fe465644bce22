/*
 * Nav bar from the page: with the jsapi config handed down (biz.navigation.setTitle open to every
 * page), a page shown in CommonWebViewActivity calls biz.navigation.setTitle through its web view's JS
 * bridge (RimetWebView.callHandler -> PluginManager -> JsapiPermissionManager -> the registry ->
 * Navigation); the plug-in reaches the activity's NavigationModel and the nav bar's title shows the text.
 * A page's popWindow (no service), which the web module's JS API plug-in rewrites to biz.navigation.back,
 * reaches Navigation and closes the page. In a Windmill page, biz.navigation.hideBar shows the page's
 * action bar again when the page asks for it not hidden.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static com.alibaba.lightapp.runtime.PluginTestSupport.pluginManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.IPluginManagerContext;
import com.alibaba.lightapp.runtime.IPluginManagerContext.IConsole;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.PluginManager;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.module.ModuleManifest;
import com.alibaba.lightapp.runtime.module.plugin.runtime.H5JsApiExtPlugin;
import com.alibaba.lightapp.runtime.view.PopupDropListManager;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;
import com.alibaba.lightapp.runtime.weex.activity.WMLActivityDelegate;
import com.alibaba.taurus.config.ConfigService;
import com.taobao.windmill.bundle.WMLActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taurus.ApiRegistry;
import taurus.JsApiHandler;
import taurus.PageFrame;
import taurus.ServiceLocator2;
import taurus.ServiceRegistryImpl;
import taurus.TaurusJsApiHandlers;
import taurus.TaurusJsApiPlugin;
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

    @Test
    public void showPopdownListOpensTheTitleDropDown() throws Exception {
        new LightAppRuntimeReverseInterfaceImpl().handleJsapiConfigData(
                new JSONArray("[{\"id\":12,\"name\":\"biz.navigation.showPopdownList\",\"level\":0}]"));
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent().putExtra("url", URL)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RuntimeWebViewLayout page = findPage(activity.getWindow().getDecorView());

        page.getWebViewWrapper().callHandler("biz.navigation.showPopdownList",
                "{\"datalist\":[{\"id\":\"all\",\"title\":\"All\",\"status\":1},{\"id\":\"mine\",\"title\":\"Mine\"}]}",
                "cb2", URL);
        for (int i = 0; i < 100 && !PopupDropListManager.getInstance().isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the title drop-down opens", PopupDropListManager.getInstance().isShowing());
        ListView list = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.drop_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        assertEquals(2, list.getChildCount());
        TextView mine = list.getChildAt(1).findViewById(R.id.drop_item_title);
        assertEquals("Mine", mine.getText().toString());
        assertTrue(mine.getWidth() > 0 && mine.getHeight() > 0);

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse("a pick closes it", PopupDropListManager.getInstance().isShowing());
    }

    @Test
    public void popWindowClosesThePage() {
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) ->
                        "getStringForKey".equals(method.getName()) || method.getReturnType() == boolean.class
                                ? args[args.length - 1] : null));
        List<JsApiHandler> earlier = ApiRegistry.services == null
                ? new ArrayList<JsApiHandler>() : new ArrayList<>(ApiRegistry.services);
        // The web module's JS API plug-in as LightAppManager registers it, over the handlers WebActivator adds.
        for (JsApiHandler service : new TaurusJsApiHandlers().getServices()) {
            ApiRegistry.addService(service);
        }
        for (JsApiHandler service : new ServiceRegistryImpl().getServices()) {
            ApiRegistry.addService(service);
        }
        ModuleManifest.regProxyBuilder(H5JsApiExtPlugin.class, new TaurusJsApiPlugin());
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            PluginManager manager = pluginManager(page, URL, new HashMap<String, ActionResponse>());
            manager.exec(URL, "", "popWindow", "{}", "pop", true, 0);
            assertTrue(page.isFinishing());
        } finally {
            ModuleManifest.unRegProxyBuilder(H5JsApiExtPlugin.class);
            ApiRegistry.services.clear();
            ApiRegistry.services.addAll(earlier);
        }
    }

    /** A Windmill page whose current frame is the given one. */
    public static class FramedWindmillPage extends WMLActivity {
        PageFrame frame;

        @Override
        public PageFrame getCurrentPageFrame() {
            return frame;
        }
    }

    @Test
    public void hideBarInAWindmillPageShowsTheBarWhenNotHidden() {
        final List<Boolean> shown = new ArrayList<>();
        final FramedWindmillPage windmill = new FramedWindmillPage();
        windmill.frame = (PageFrame) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{PageFrame.class},
                (proxy, method, args) -> {
                    if ("showActionbar".equals(method.getName())) {
                        shown.add((Boolean) args[0]);
                    }
                    return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
                });
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final WMLActivityDelegate delegate = new WMLActivityDelegate(windmill);
        PluginManager manager = new PluginManager(new IPluginManagerContext() {
            @Override public Activity getActivity() { return host; }
            @Override public Context getContext() { return host; }
            @Override public void reload() { }
            @Override public String getRealUrl(String realUrl) { return realUrl; }
            @Override public String getCurrentUrl() { return URL; }
            @Override public INuvaContext getNuvaContext() { return delegate; }
            @Override public IConsole console() { return null; }
        }) {
            @Override
            public void doCallbackToJs(ActionResponse response, String callbackId) {
            }

            @Override
            public void dispatchEvent(String event, org.json.JSONObject params) {
            }
        };
        manager.setExecutorService(Runnable::run);
        manager.exec(URL, "biz.navigation", "hideBar", "{\"hidden\":false}", "bar", false, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true]", shown.toString());
    }
}
