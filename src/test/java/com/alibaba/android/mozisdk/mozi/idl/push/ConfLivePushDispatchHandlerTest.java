/*
 * Live streaming: a live-status push from the server ("mozi.conf.to.live.status") reaches
 * the live service of the running meeting, which tells its listeners the meeting's new live
 * status; a push about another meeting is not passed on.
 */
package com.alibaba.android.mozisdk.mozi.idl.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziConfLiveStatusChangeModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taurus.CallResult;
import taurus.Callback3;
import taurus.ConfEngine;
import taurus.ConfLiveServiceImpl;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConfLivePushDispatchHandlerTest {

    private final List<IConfSession.StateListener> stateListeners = new ArrayList<>();
    private ConfLiveServiceImpl liveService;

    /** Ends the meeting (engine back to idle) and lets go of the push handler. */
    @After
    public void tearDown() {
        if (liveService != null) {
            liveService.destroy();
        }
        for (IConfSession.StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStateChange(IConfSession.ConfState.Running, IConfSession.ConfState.Ended);
        }
    }

    private static MoziConfLiveStatusChangeModel push(String confId, int status) {
        MoziConfLiveStatusChangeModel model = new MoziConfLiveStatusChangeModel();
        model.conferenceId = confId;
        model.status = status;
        model.version = 1L;
        return model;
    }

    @Test
    public void liveStatusPushReachesTheRunningMeetingsListeners() {
        ConfInfo info = new ConfInfo(ConfType.VideoConf, "conf");
        info.setAccessCode("588001");
        SessionConfig config = new SessionConfig();
        config.setProperty(SessionConfig.GrayKey.FIX_PUSH_CONFID_NOT_EQUAL_0202_ERROR, true);
        IConfSession session = (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConfSession.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConfInfo":
                            return info;
                        case "getLocalUserId":
                            return info.getAccessCode();
                        case "getSessionConfig":
                            return config;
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
        List<String> heard = new ArrayList<>();
        ConfEngine.getInstance().refreshSession(session, new Callback3<Object>() {
            @Override
            public void onSuccess3(Object result) {
            }

            @Override
            public void onFailure(CallResult failure) {
                heard.add(CallResult.toText(failure));
            }
        });
        liveService = new ConfLiveServiceImpl();
        liveService.attach(RuntimeEnvironment.getApplication(), session);
        liveService.addListener(status -> heard.add(status.conferenceId + ":" + status.status));

        new ConfLivePushDispatchHandler(1).onReceived(List.of(push("588001", 1), push("700002", 1)), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("588001:1"), heard);
    }
}
