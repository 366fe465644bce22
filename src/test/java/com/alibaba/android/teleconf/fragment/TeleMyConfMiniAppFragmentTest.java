/*
 * Meeting mini-app tab: the "my meetings" tab asks the mini-app runtime for the meeting mini
 * app and its start-conf page and shows that page's view. When the page fails to load, the tab
 * shows the empty view; its reload button loads the page again, and the page then replaces it.
 */
package com.alibaba.android.teleconf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.android.dingtalkui.widget.DtEmptyView;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstanceInitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.ResourceIds4;
import taurus.ServiceLocator;
import taurus.ServiceLocator2;
import taurus.TestApplication;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleMyConfMiniAppFragmentTest {

    private final List<String> loads = new ArrayList<>();

    /** Stands in for the mini-app runtime: the first page load fails, later ones succeed. */
    private void registerRuntime(TextView pageView) {
        IMiniPageInstance page = (IMiniPageInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IMiniPageInstance.class}, (proxy, method, args) ->
                        method.getName().equals("getMainContentView") ? pageView : null);
        ServiceLocator.register(LightAppRuntimeReverseInterface.class, new LightAppRuntimeReverseInterface() {
            @Override
            public IMiniAppInstance getMiniAppInstance(Context context, Bundle bundle) {
                String appId = bundle.getString("appId");
                return (IMiniAppInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{IMiniAppInstance.class}, (proxy, method, args) -> {
                            if (method.getName().equals("initPageInstance")) {
                                loads.add(appId + " " + args[1]);
                                IMiniPageInstanceInitListener listener = (IMiniPageInstanceInitListener) args[2];
                                if (loads.size() == 1) {
                                    listener.onFail("E1", "timeout");
                                } else {
                                    listener.onPrepare(page);
                                    listener.onSuccess();
                                }
                            }
                            return null;
                        });
            }
        });
    }

    @Test
    public void failedPageShowsEmptyViewAndReloadShowsThePage() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface$$Impl());
        TextView pageView = new TextView(RuntimeEnvironment.getApplication());
        registerRuntime(pageView);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeleMyConfMiniAppFragment fragment = new TeleMyConfMiniAppFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View root = fragment.getView();
        DtEmptyView emptyView = root.findViewById(ResourceIds4.id.empty_view);
        ViewGroup container = root.findViewById(ResourceIds4.id.lyt_container);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals(0, container.getChildCount());

        for (int i = 0; i < emptyView.getChildCount(); i++) {
            if (emptyView.getChildAt(i) instanceof Button) {
                emptyView.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals(List.of("2021001139682878 pages/start-conf/start-conf?showLiveEntry=false",
                "2021001139682878 pages/start-conf/start-conf?showLiveEntry=false"), loads);
        assertTrue(container.getChildCount() == 1 && container.getChildAt(0) == pageView);
        assertEquals(View.GONE, emptyView.getVisibility());
    }
}
