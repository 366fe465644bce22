/*
 * Meeting theme: the theme sheet checks the stored choice (dark until one is made); picking
 * "light" checks that row alone, stores it as the preferred meeting theme and tells the running
 * meeting through its statistics store ("key_event_theme_change"), where the settings row listens.
 */
package com.alibaba.android.teleconf.mozi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkui.grouplist.DtCommonListItemView;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.AppResources4;
import taurus.AttributeStore;
import taurus.CallResult;
import taurus.Callback3;
import taurus.ConfEngine;
import taurus.ServiceLocator2;
import taurus.TeleThemeProvider;
import taurus.TestApplication;
import taurus.ThemeManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfThemeFragmentTest {

    private final List<IConfSession.StateListener> stateListeners = new ArrayList<>();

    /** Ends the meeting (engine back to idle) and turns the process-wide tele theme mode off again. */
    @After
    public void tearDown() throws Exception {
        for (IConfSession.StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStateChange(IConfSession.ConfState.Running, IConfSession.ConfState.Ended);
        }
        Field enabled = TeleThemeProvider.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, false);
    }

    @Test
    public void pickingLightChecksItStoresItAndTellsTheMeeting() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        TeleThemeProvider.enable();
        ConfInfo info = new ConfInfo(ConfType.VideoConf, "conf");
        info.setAccessCode("588001");
        AttributeStore statistics = new AttributeStore();
        List<String> meetingEvents = new ArrayList<>();
        statistics.addChangeListener((key, oldValue, newValue) -> meetingEvents.add(key + "=" + newValue));
        IConfSession session = (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConfSession.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConfInfo":
                            return info;
                        case "getLocalUserId":
                            return info.getAccessCode();
                        case "getStatistics":
                            return statistics;
                        case "getState":
                            return IConfSession.ConfState.Init;
                        case "addStateListener":
                            stateListeners.add((IConfSession.StateListener) args[0]);
                            return null;
                        case "removeStateListener":
                            stateListeners.remove(args[0]);
                            return null;
                        default:
                            return null;
                    }
                });
        ConfEngine.getInstance().init(RuntimeEnvironment.getApplication());
        ConfEngine.getInstance().refreshSession(session, new Callback3<Object>() {
            @Override
            public void onSuccess3(Object result) {
            }

            @Override
            public void onFailure(CallResult failure) {
                meetingEvents.add(CallResult.toText(failure));
            }
        });

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeleConfThemeFragment fragment = new TeleConfThemeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        DtCommonListItemView dark = fragment.getView().findViewById(AppResources4.ViewIds.tele_conf_theme_dark);
        DtCommonListItemView light = fragment.getView().findViewById(AppResources4.ViewIds.tele_conf_theme_light);
        assertTrue(dark.isSelectorChecked());
        assertFalse(light.isSelectorChecked());

        light.performClick();
        assertTrue(light.isSelectorChecked());
        assertFalse(dark.isSelectorChecked());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("light", ThemeManager.getPreferredTheme());
        assertEquals(List.of("key_event_theme_change=light"), meetingEvents);
    }
}
