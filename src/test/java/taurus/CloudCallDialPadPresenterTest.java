/*
 * Cloud call dial pad: the digits the dial pad collects are sent as DTMF to the cloud-call
 * server for the engine's current meeting (its conference id); an empty batch sends nothing.
 */
package taurus;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.CloudCallDtmfReqModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziCloudCallService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CloudCallDialPadPresenterTest {

    private final List<String> sent = new ArrayList<>();
    private final List<IConfSession.StateListener> stateListeners = new ArrayList<>();
    private Object realClient;

    /** Stands in for the cloud-call server in place of the long-link client. */
    @Before
    public void setUp() throws Exception {
        MoziCloudCallService server = (MoziCloudCallService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziCloudCallService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("cloudCallSendDtmf")) {
                        CloudCallDtmfReqModel model = (CloudCallDtmfReqModel) args[0];
                        sent.add(model.conferenceId + ":" + model.dtmf);
                        ((ResultCallback13<MoziConfCommonResult>) args[1]).onSuccess(new MoziConfCommonResult());
                    }
                    return null;
                });
        realClient = clients().put(MoziCloudCallService.class, server);
    }

    /** Ends the meeting, so the engine goes back to idle with no current session. */
    @After
    public void tearDown() throws Exception {
        for (IConfSession.StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStateChange(IConfSession.ConfState.Running, IConfSession.ConfState.Ended);
        }
        clients().remove(MoziCloudCallService.class);
        if (realClient != null) {
            clients().put(MoziCloudCallService.class, realClient);
        }
    }

    @Test
    public void dialedDigitsGoToTheCurrentMeetingAsDtmf() {
        ConfInfo info = new ConfInfo(ConfType.VideoConf, "conf");
        info.setAccessCode("588001");
        IConfSession session = (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConfSession.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConfInfo":
                            return info;
                        case "getLocalUserId":
                            return info.getAccessCode();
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
        List<Object> activated = new ArrayList<>();
        ConfEngine.getInstance().refreshSession(session, new Callback3<Object>() {
            @Override
            public void onSuccess3(Object result) {
                activated.add("running");
            }

            @Override
            public void onFailure(CallResult failure) {
                activated.add(CallResult.toText(failure));
            }
        });
        assertEquals(List.of("running"), activated);

        CloudCallDialPadPresenter presenter = new CloudCallDialPadPresenter();
        presenter.sendDtmf("12#");
        presenter.sendDtmf("");
        presenter.sendDtmf("5");

        assertEquals(List.of("588001:12#", "588001:5"), sent);
    }
}
