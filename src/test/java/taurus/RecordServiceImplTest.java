/*
 * Cloud recording: starting sends the start to the record server and, once it answers, the
 * meeting is Recording under the recorder the session's properties name; stopping sends the stop
 * and settles on Stopped. The server's own status pushes (recording again, then aborted) drive the
 * same state, so every screen listening to the record service follows the server.
 */
package taurus;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.record.RecordService;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStartRecordModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStartRecordResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStopRecordModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStopRecordResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziRecordAppService;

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
public class RecordServiceImplTest {

    private final List<String> sent = new ArrayList<>();
    private final List<String> states = new ArrayList<>();
    private Object realClient;

    /** Stands in for the record server in place of the long-link client. */
    @Before
    public void setUp() throws Exception {
        MoziRecordAppService server = (MoziRecordAppService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziRecordAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startCloudRecord")) {
                        sent.add("start " + ((MoziStartRecordModel) args[0]).conferenceId);
                        ((ResultCallback13<MoziStartRecordResultModel>) args[1]).onSuccess(new MoziStartRecordResultModel());
                    } else if (method.getName().equals("stopCloudRecord")) {
                        sent.add("stop " + ((MoziStopRecordModel) args[0]).conferenceId);
                        ((ResultCallback13<MoziStopRecordResultModel>) args[1]).onSuccess(new MoziStopRecordResultModel());
                    }
                    return null;
                });
        realClient = clients().put(MoziRecordAppService.class, server);
    }

    @After
    public void tearDown() throws Exception {
        clients().remove(MoziRecordAppService.class);
        if (realClient != null) {
            clients().put(MoziRecordAppService.class, realClient);
        }
    }

    @Test
    public void recordingFollowsTheRequestsAndTheServersPushes() {
        ConfInfo info = new ConfInfo(ConfType.VideoConf, "conf");
        info.setAccessCode("588001");
        SessionConfig config = new SessionConfig();
        PropertyStore properties = new PropertyStore();
        properties.put(CloudRecordConstants.KEY_RECORDER_ID, "42");
        CloudCallApi[] rpc = new CloudCallApi[1];
        IConfSession session = (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConfSession.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConfInfo":
                            return info;
                        case "getLocalUserId":
                            return info.getAccessCode();
                        case "getSessionConfig":
                            return config;
                        case "getQualityStats":
                            return properties;
                        case "getMediaManager":
                            return rpc[0];
                        default:
                            return null;
                    }
                });
        rpc[0] = ConfSessionFactory2.create(session);
        RecordServiceImpl recordService = new RecordServiceImpl();
        recordService.attach(RuntimeEnvironment.getApplication(), session);
        recordService.addStateListener((oldState, newState) -> states.add(newState.state.name()));
        List<String> started = new ArrayList<>();

        recordService.start(null, (Callback<RecordService.RecordRequest>) result -> started.add("started"));
        assertEquals("42", recordService.getRecordState().recorderUid);
        recordService.abort();
        properties.put(CloudRecordConstants.KEY_RECORD_STATUS, CloudRecordConstants.VALUE_RECORDING);
        properties.put(CloudRecordConstants.KEY_STOP_REASON, CloudRecordConstants.REASON_RECORD_ABORT);

        assertEquals(List.of("start 588001", "stop 588001"), sent);
        assertEquals(List.of("started"), started);
        assertEquals(List.of("Starting", "Recording", "Stopping", "Stopped", "Recording", "Aborted"), states);
    }
}
