/*
 * Door guard: in a door-guard conference the presenter asks the entrance guard service to
 * open the door of the conference's host device; only the server's "0000" counts as opened, any
 * other answer ends in the "open failed" toast. A conference of another kind sends nothing.
 */
package taurus;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.external.hardware.idl.model.EntranceDeviceResultModel;
import com.alibaba.android.teleconf.mozi.external.doorguard.idl.EntranceGuardIService;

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
public class DoorGuardPresenterImplTest {

    private static final String OPEN_FAILED = "网络异常，开门失败";

    private final List<Long> doorsAsked = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();
    private String serverCode = "0000";
    private Object realClient;

    /** Stands in for the entrance guard server in place of the long-link client. */
    @Before
    public void setUp() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        EntranceGuardIService server = (request, callback) -> {
            doorsAsked.add(request.deviceUid);
            EntranceDeviceResultModel result = new EntranceDeviceResultModel();
            result.code = serverCode;
            result.msg = "m";
            callback.onSuccess(result);
        };
        realClient = clients().put(EntranceGuardIService.class, server);
    }

    @After
    public void tearDown() throws Exception {
        clients().remove(EntranceGuardIService.class);
        if (realClient != null) {
            clients().put(EntranceGuardIService.class, realClient);
        }
    }

    private DoorGuardPresenterImpl presenterIn(String scene, String hostUid) {
        ConfInfo info = new ConfInfo(ConfType.VideoConf, scene);
        IConfSession session = (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConfSession.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConfInfo":
                            return info;
                        case "getHost":
                            return new ConfMember.Builder((IConfSession) proxy).withUserId(hostUid).build();
                        default:
                            return null;
                    }
                });
        DoorGuardPresenterImpl presenter = new DoorGuardPresenterImpl();
        presenter.attachView(new DoorGuardContract2.ViewCallback() {
            @Override
            public void showNetworkError() {
                shown.add("opened");
            }

            @Override
            public void showToast(String message) {
                shown.add(message);
            }
        });
        presenter.start(session);
        return presenter;
    }

    @Test
    public void openDoorAsksForTheHostDeviceAndOnlyCode0000Opens() {
        DoorGuardPresenterImpl presenter = presenterIn("device_access_control", "1234");

        presenter.openDoor();
        serverCode = "1001";
        presenter.openDoor();

        assertEquals(List.of(1234L, 1234L), doorsAsked);
        assertEquals(List.of("opened", OPEN_FAILED), shown);
    }

    @Test
    public void anotherKindOfConferenceOpensNoDoor() {
        presenterIn("audio_talk", "1234").openDoor();

        assertTrue(doorsAsked.isEmpty());
        assertEquals(List.of(OPEN_FAILED), shown);
    }
}
