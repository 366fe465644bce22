/*
 * Simultaneous interpretation: in a running meeting where the local member is an
 * interpreter (host-role bit 4), the interpretation panel shows the two output languages of the
 * member's translator list with the first one selected; tapping the second switches the output
 * through the session's LanguageService, which asks the publish side for that stream, and the
 * panel then shows the second output as the selected one.
 */
package com.alibaba.android.teleconf.mozi.biz.language;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.mozisdk.ConfEngineImpl;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.PublishService;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.AppResources4;
import taurus.AttributeStore;
import taurus.BaseApplication;
import taurus.Callback3;
import taurus.ConfEngine;
import taurus.LanguageService;
import taurus.LanguageServiceImpl;
import taurus.PropertyStore;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleVideoConfRunningLanguageFragmentTest {

    private static final String LANGUAGES = "{\"language\":[{\"index\":0,\"type\":\"zh\",\"display_name\":\"Chinese\"},"
            + "{\"index\":1,\"type\":\"en\",\"display_name\":\"English\"}]}";

    private final List<String> publishCalls = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        setCurrentSession(null);
    }

    /** The engine's current meeting, as ConfEngineImpl holds it while a meeting runs. */
    private static void setCurrentSession(IConfSession session) throws Exception {
        Field field = ConfEngineImpl.class.getDeclaredField("session");
        field.setAccessible(true);
        field.set(ConfEngine.getInstance(), session);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void interpreterSwitchesOutputToTheSecondLanguage() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);

        // The media engine's publish side: answers the stream query at once.
        PublishService publisher = (PublishService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PublishService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("muteStream")) {
                        publishCalls.add("mute " + args[0]);
                    } else if (method.getName().equals("queryPublishState")) {
                        publishCalls.add("query " + args[0]);
                        ((Callback3<MoziConfCommonResult>) args[1]).onSuccess3(new MoziConfCommonResult());
                    }
                    return null;
                });
        LanguageServiceImpl languages = new LanguageServiceImpl();
        ConfInfo info = new ConfInfo(ConfType.VideoConf, "conf");
        PropertyStore qualityStats = new PropertyStore();
        qualityStats.put(LanguageService.KEY_SI, LANGUAGES);
        AttributeStore statistics = new AttributeStore();
        ConfMember[] self = new ConfMember[1];
        IConfSession session = (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConfSession.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getState":
                            return IConfSession.ConfState.Running;
                        case "getConfInfo":
                            return info;
                        case "getQualityStats":
                            return qualityStats;
                        case "getStatistics":
                            return statistics;
                        case "getSelf":
                            return self[0];
                        case "getLocalUserId":
                            return "42";
                        case "getPublishService":
                            return publisher;
                        case "getComponent":
                            return args[0] == LanguageService.class ? languages
                                    : args[0] == PublishService.class ? publisher : null;
                        default:
                            return null;
                    }
                });
        self[0] = new ConfMember.Builder(session).withUserId("42").withSelf(true).build();
        self[0].setRole(4);
        self[0].getRemoteExtension().put(LanguageService.KEY_TRANSLATOR, LANGUAGES);
        languages.attach(RuntimeEnvironment.getApplication(), session);
        languages.processLanguage();
        setCurrentSession(session);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeleVideoConfRunningLanguageFragment panel = new TeleVideoConfRunningLanguageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        // Past the panel's 3 s switch throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        View outputs = panel.getView().findViewById(AppResources4.ViewIds.conf_language_out_container);
        TextView first = panel.getView().findViewById(AppResources4.ViewIds.conf_language_out_1);
        TextView second = panel.getView().findViewById(AppResources4.ViewIds.conf_language_out_2);
        int selected = activity.getResources().getColor(AppResources4.Colors.final_common_level1_base_color);
        int unselected = activity.getResources().getColor(AppResources4.Colors.text_color_white_alpha_40);
        assertEquals(View.VISIBLE, outputs.getVisibility());
        assertEquals(selected, first.getCurrentTextColor());
        assertEquals(unselected, second.getCurrentTextColor());

        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("mute zh", "query en"), publishCalls);
        assertEquals("en", languages.getSelectedTranslate().type);
        assertEquals(unselected, first.getCurrentTextColor());
        assertEquals(selected, second.getCurrentTextColor());
        assertEquals(activity.getString(AppResources4.Strings.dt_conf_mozi_translation_channel_output, "English"),
                second.getText().toString());
    }
}
