/*
 * Meeting status for a page: a page observes internal.conference.addStatusObserver through
 * PluginManager -> the registry -> Conference; it is told at once that the user is free (status 0),
 * and when the meeting module broadcasts that a meeting is running (tele_conf_status Running) the same
 * callback is told "in a meeting" (status 2). After removeStatusObserver nothing more is pushed.
 * A video call to staff ids (biz.conference.videoConfCall) has the contact module turn them into uids
 * through the staff-id lookup (the server is replaced by a small fake) and opens the meeting page with them.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.IPluginManagerContext;
import com.alibaba.lightapp.runtime.PluginManager;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;
import com.alibaba.taurus.lightapp.dtadapter.bean.UserEmployeeAccountIds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taurus.NetworkClient;
import taurus.ResultCallback;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConferenceTest {

    private final List<String> pushes = new ArrayList<>();

    @Before
    public void setUp() {
        android.app.Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
        // the meeting and live modules' base interfaces, as ServiceLocator.getInterface hands them out
        ServiceLocator2.register(TelConfInterface.class, new TelConfInterface());
        ServiceLocator2.register(LiveInterface.class, new LiveInterface());
    }

    private PluginManager manager(final Activity activity) {
        PluginManager manager = new PluginManager(new IPluginManagerContext() {
            @Override public Activity getActivity() { return activity; }
            @Override public Context getContext() { return activity; }
            @Override public void reload() { }
            @Override public String getRealUrl(String url) { return url; }
            @Override public String getCurrentUrl() { return "https://h5.example/page"; }
            @Override public com.alibaba.lightapp.runtime.INuvaContext getNuvaContext() { return null; }
            @Override public IConsole console() { return null; }
        }) {
            @Override
            public void doCallbackToJs(ActionResponse response, String callbackId) {
                pushes.add(callbackId + " " + response.getMessage());
            }

            @Override
            public void dispatchEvent(String event, JSONObject params) {
            }
        };
        manager.setExecutorService(Runnable::run);
        return manager;
    }

    private void broadcastMeetingState(int state) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(
                new Intent("com.alibaba.android.rimet.teleconf.status").putExtra("tele_conf_status", state));
    }

    @Test
    public void observerHearsFreeThenInMeeting() {
        PluginManager manager = manager(Robolectric.buildActivity(Activity.class).setup().get());
        manager.exec("https://h5.example/page", "internal.conference", "addStatusObserver", "{}", "obs", true, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("obs {\"status\":0}"), pushes.subList(0, 1));

        broadcastMeetingState(5); // Running
        assertEquals("obs {\"status\":2}", pushes.get(pushes.size() - 1));

        manager.exec("https://h5.example/page", "internal.conference", "removeStatusObserver", "{}", "rm", true, 0);
        int count = pushes.size();
        broadcastMeetingState(5);
        assertEquals(count, pushes.size());
    }

    private <T> T fake(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type}, handler));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void videoCallToStaffIdsOpensTheMeetingWithTheirUids() {
        ServiceLocator2.register(ContactInterface.class, new ContactInterface$$Impl());
        ServiceLocator2.register(TelConfInterface.class, new TelConfInterface() {
            @Override
            public void navToCreateMoziVideoConf(Activity activity, Bundle extra) {
                pushes.add("meeting " + extra.getString("title") + " " + extra.getString("user_id"));
            }
        });
        final EnvConfig env = fake(EnvConfig.class, (proxy, method, args) ->
                method.getReturnType() == String.class ? "https://gw.example.test" : null);
        ServiceLocator2.register(ConfigService.class, fake(ConfigService.class, (proxy, method, args) ->
                "getEnvConfig".equals(method.getName()) ? env : null));
        // the gateway answers the account id of staff id s-7
        ServiceLocator2.register(NetworkClient.class, fake(NetworkClient.class, (proxy, method, args) -> {
            if ("sendAsyncCallback".equals(method.getName())) {
                UserEmployeeAccountIds ids = new UserEmployeeAccountIds();
                ids.accountId = "4242";
                ArrayList<UserEmployeeAccountIds> list = new ArrayList<>();
                list.add(ids);
                ((ResultCallback<Object>) args[2]).onSuccess(list);
            }
            return null;
        }));
        try {
            PluginManager manager = manager(Robolectric.buildActivity(Activity.class).setup().get());
            manager.exec("https://h5.example/page", "biz.conference", "videoConfCall",
                    "{\"calleeCorpId\":\"corp-1\",\"calleeStaffIds\":[\"s-7\"],\"title\":\"Plan\"}", "call", false, 0);
            ShadowLooper.idleMainLooper();
            assertEquals(List.of("meeting Plan 4242", "call null"), pushes);
        } finally {
            ServiceLocator2.unregister(NetworkClient.class);
            ServiceLocator2.unregister(ConfigService.class);
        }
    }
}
