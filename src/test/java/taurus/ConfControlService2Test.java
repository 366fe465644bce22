/*
 * Member management: the host mutes a member (a mute command to that member through the
 * conference server) and removes another one for good (a kick that forbids rejoining); a member
 * who is not host or co-host is refused without any call going out.
 */
package taurus;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziKickMembersModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziKickMembersResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMemberCommandModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMemberCommandResultModel;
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
public class ConfControlService2Test {

    private final List<String> events = new ArrayList<>();
    private Object realClient;

    /** Stands in for the conference server in place of the long-link client. */
    @Before
    public void setUp() throws Exception {
        MoziConfAppService server = (MoziConfAppService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziConfAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("commandMembers")) {
                        MoziMemberCommandModel model = (MoziMemberCommandModel) args[0];
                        events.add("command " + model.commandType + " " + model.conferenceId + " to " + model.receiverList.get(0).userId);
                        ((ResultCallback13<MoziMemberCommandResultModel>) args[1]).onSuccess(new MoziMemberCommandResultModel());
                    } else if (method.getName().equals("kickMembers")) {
                        MoziKickMembersModel model = (MoziKickMembersModel) args[0];
                        events.add("kick " + model.conferenceId + " " + model.kickedUserList.get(0).userId + " forbid rejoin " + model.forbiddenRejoin);
                        ((ResultCallback13<MoziKickMembersResultModel>) args[1]).onSuccess(new MoziKickMembersResultModel());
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

    private Callback3<Object> answer(String name) {
        return new Callback3<Object>() {
            @Override
            public void onSuccess3(Object result) {
                events.add(name + " ok");
            }

            @Override
            public void onFailure(CallResult failure) {
                events.add(name + " refused");
            }
        };
    }

    @Test
    public void hostMutesAndRemovesMembersOthersAreRefused() {
        ConfInfo info = new ConfInfo(ConfType.VideoConf, "conf");
        info.setAccessCode("588001");
        SessionConfig config = new SessionConfig();
        CloudCallApi[] rpc = new CloudCallApi[1];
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
                        case "getMediaManager":
                            return rpc[0];
                        default:
                            return null;
                    }
                });
        rpc[0] = ConfSessionFactory2.create(session);
        self[0] = new ConfMember.Builder(session).withUserId("1").withAgent(new UserAgent("1")).withSelf(true).build();
        ConfControlService2 control = new ConfControlService2();
        control.attach(RuntimeEnvironment.getApplication(), session);

        control.setUserLocked(new UserAgent("42"), true, answer("mute"));
        self[0].setRole(2);
        control.setUserLocked(new UserAgent("42"), true, answer("mute"));
        control.setUserSpeaking(new UserAgent("43"), true, answer("remove"));

        assertEquals(List.of("mute refused",
                "command 1 588001 to 42", "mute ok",
                "kick 588001 43 forbid rejoin true", "remove ok"), events);
    }

    /** A conference session whose local member is self[0] (null while the session does not know it). */
    private IConfSession memberSession(ConfMember[] self) {
        ConfInfo info = new ConfInfo(ConfType.VideoConf, "conf");
        info.setAccessCode("588001");
        SessionConfig config = new SessionConfig();
        return (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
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
    }

    @Test
    public void memberChangingAConferenceFieldIsRefusedOnce() {
        ConfMember[] self = new ConfMember[1];
        IConfSession session = memberSession(self);
        self[0] = new ConfMember.Builder(session).withUserId("1").withAgent(new UserAgent("1")).withSelf(true).build();
        ConfControlService2 control = new ConfControlService2();
        control.attach(RuntimeEnvironment.getApplication(), session);

        control.removeConfField("enable_chat", "0", answer("chat"));

        assertEquals(List.of("chat refused"), events);
    }

    @Test
    public void renamingAnotherMemberBeforeSelfIsKnownIsRefused() {
        IConfSession session = memberSession(new ConfMember[1]);
        ConfControlService2 control = new ConfControlService2();
        control.attach(RuntimeEnvironment.getApplication(), session);
        ConfMember other = new ConfMember.Builder(session).withUserId("42").withAgent(new UserAgent("42")).build();

        control.sendMemberCommand(session, other, "Bob", (Callback3) answer("rename"));

        assertEquals(List.of("rename refused"), events);
    }
}
