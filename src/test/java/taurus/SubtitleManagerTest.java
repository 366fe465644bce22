/*
 * Live subtitles: turning captions on subscribes this meeting's subtitles in the chosen
 * listening language at the subtitle server, choosing the speaking language updates the local
 * member at the control server, and subtitle pushes for this meeting reach the caption view's
 * listener while pushes for another meeting do not.
 */
package taurus;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziControlCommonResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziControlUpdateUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSubTitleImMsgModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSubtitleReqModel;
import com.alibaba.android.mozisdk.mozi.idl.models.SubtitleServiceResult;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziControlAppService;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziSubTitleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SubtitleManagerTest {

    private final List<String> events = new ArrayList<>();
    private final Map<Class<?>, Object> realClients = new HashMap<>();
    private SubtitleManager subtitles;

    /** Stands in for the subtitle and control servers in place of the long-link client. */
    @Before
    public void setUp() throws Exception {
        MoziSubTitleService subtitleServer = (MoziSubTitleService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziSubTitleService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("subSubtitleMessage")) {
                        MoziSubtitleReqModel model = (MoziSubtitleReqModel) args[0];
                        events.add("subscribe " + model.conferenceId + " " + model.targetLang);
                        ((ResultCallback13<SubtitleServiceResult>) args[1]).onSuccess(new SubtitleServiceResult());
                    }
                    return null;
                });
        MoziControlAppService controlServer = (MoziControlAppService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziControlAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("updateUser")) {
                        MoziControlUpdateUserModel model = (MoziControlUpdateUserModel) args[0];
                        events.add("update " + model.roomId + " " + model.userId + "/" + model.participantId + " " + model.properties);
                        ((ResultCallback13<MoziControlCommonResultModel>) args[1]).onSuccess(new MoziControlCommonResultModel());
                    }
                    return null;
                });
        realClients.put(MoziSubTitleService.class, clients().put(MoziSubTitleService.class, subtitleServer));
        realClients.put(MoziControlAppService.class, clients().put(MoziControlAppService.class, controlServer));
    }

    @After
    public void tearDown() throws Exception {
        if (subtitles != null) {
            subtitles.destroy();
        }
        for (Map.Entry<Class<?>, Object> entry : realClients.entrySet()) {
            clients().remove(entry.getKey());
            if (entry.getValue() != null) {
                clients().put(entry.getKey(), entry.getValue());
            }
        }
    }

    private <T> ResultCallback<T> answer(String name) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                events.add(name + " ok");
            }

            @Override
            public void onFailure(CallResult result) {
                events.add(name + " failed");
            }
        };
    }

    private static ConfPushEvent.ConfSubtitlePushEvent push(String confId, MoziSubTitleImMsgModel message) {
        ConfPushEvent.ConfSubtitlePushEvent event = new ConfPushEvent.ConfSubtitlePushEvent();
        event.confId = confId;
        event.subTitleImMsgModel = message;
        return event;
    }

    @Test
    public void captionsSubscribeSpeakLanguageAndPushedSubtitlesOfThisMeeting() {
        ConfInfo info = new ConfInfo(ConfType.VideoConf, "conf");
        info.setAccessCode("588001");
        SessionConfig config = new SessionConfig();
        config.setProperty(SessionConfig.GrayKey.FIX_PUSH_CONFID_NOT_EQUAL_0202_ERROR, true);
        UserAgent agent = new UserAgent("42");
        agent.participantId = "p-42";
        ConfMember[] self = new ConfMember[1];
        IConfSession session = (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConfSession.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConfInfo":
                            return info;
                        case "getLocalUserId":
                            return info.getAccessCode();
                        case "getSessionConfig":
                            return config;
                        case "getSelf":
                            return self[0];
                        default:
                            return null;
                    }
                });
        self[0] = new ConfMember.Builder(session).withUserId("42").withAgent(agent).withSelf(true).build();
        subtitles = new SubtitleManager();
        subtitles.attach(RuntimeEnvironment.getApplication(), session);
        MoziSubTitleImMsgModel ours = new MoziSubTitleImMsgModel();
        MoziSubTitleImMsgModel others = new MoziSubTitleImMsgModel();
        subtitles.addImMsgListener(message -> events.add(message == ours ? "caption shown" : "foreign caption shown"));

        subtitles.subscribeSubtitle("en", answer("subscribe"));
        subtitles.changeSpeakLanguage("zh", answer("speak"));
        ConfPushEventDispatcher.getInstance().dispatchPushEvent(push("588001", ours));
        ConfPushEventDispatcher.getInstance().dispatchPushEvent(push("700002", others));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("subscribe 588001 en", "subscribe ok",
                "update 588001 42/p-42 {\"__speak_lang\":\"zh\"}", "speak ok", "caption shown"), events);
    }
}
