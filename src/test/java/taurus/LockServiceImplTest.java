/*
 * Host security, locking the meeting: the lock service sends the host's request to the
 * conference server as a room command (1 = lock) through the session's RPC client, reports the
 * answer to the caller, and changes the session's lock status only when the server's status
 * arrives, telling the lock listeners once per real change.
 */
package taurus;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRoomCommandModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRoomCommandResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.selrovel.idl.client.ServiceFactory;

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
public class LockServiceImplTest {

    private final List<String> commands = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private Object realClient;

    /** Stands in for the conference server in place of the long-link client. */
    @Before
    public void setUp() throws Exception {
        MoziConfAppService server = (MoziConfAppService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziConfAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("commandRoom")) {
                        MoziRoomCommandModel model = (MoziRoomCommandModel) args[0];
                        commands.add(model.conferenceId + ":" + model.commandType);
                        ((ResultCallback13<MoziRoomCommandResultModel>) args[1]).onSuccess(new MoziRoomCommandResultModel());
                    }
                    return null;
                });
        realClient = clients().put(MoziConfAppService.class, server);
        // As TeleConfMoziHelper.registerServices does at engine start.
        BeanContext.getInstance().registerFactory(MoziConfAppService.class, cls -> ServiceFactory.get(MoziConfAppService.class));
    }

    @After
    public void tearDown() throws Exception {
        clients().remove(MoziConfAppService.class);
        if (realClient != null) {
            clients().put(MoziConfAppService.class, realClient);
        }
    }

    @Test
    public void lockGoesToTheServerAndListenersHearOnlyTheServersChange() {
        ConfInfo info = new ConfInfo(ConfType.VideoConf, "conf");
        info.setAccessCode("588001");
        List<IConfSession.LockStatusListener> listeners = new ArrayList<>();
        listeners.add(new IConfSession.LockStatusListener() {
            @Override
            public void onLockStatusChange(ConfInfo.LockStatus oldStatus, ConfInfo.LockStatus newStatus) {
                events.add(oldStatus + "->" + newStatus);
            }

            @Override
            public void onLockInfoChange(String oldInfo, String newInfo) {
            }
        });
        CloudCallApi[] rpc = new CloudCallApi[1];
        IConfSession session = (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConfSession.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConfInfo":
                            return info;
                        case "getLocalUserId":
                            return info.getAccessCode();
                        case "getMediaManager":
                            return rpc[0];
                        case "getListeners":
                            return listeners;
                        default:
                            return null;
                    }
                });
        rpc[0] = ConfSessionFactory2.create(session);
        LockServiceImpl lockService = new LockServiceImpl();
        lockService.attach(RuntimeEnvironment.getApplication(), session);

        lockService.setLockStatusWithCallback(ConfInfo.LockStatus.LOCK, new Callback3<Object>() {
            @Override
            public void onSuccess3(Object result) {
                events.add("sent");
            }

            @Override
            public void onFailure(CallResult failure) {
                events.add("failed");
            }
        });

        assertEquals(List.of("588001:1"), commands);
        assertEquals(List.of("sent"), events);
        assertEquals(ConfInfo.LockStatus.UNLOCK, lockService.getLockStatus());

        lockService.setLockStatus(ConfInfo.LockStatus.LOCK);
        lockService.setLockStatus(ConfInfo.LockStatus.LOCK);

        assertEquals(ConfInfo.LockStatus.LOCK, lockService.getLockStatus());
        assertEquals(List.of("sent", "UNLOCK->LOCK"), events);
    }
}
