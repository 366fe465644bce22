/*
 * Member management: from a member's action sheet the host makes the member a co-host (an
 * AddCoHost command, 9, to that member through the conference server), takes the role back again
 * (a RemoveCoHost command, 10) and hands the host role over to the member (SetHost, 5); the sheet's
 * sticky entry pins the member for everyone (the member's sticky_time extension) and mutes no one.
 */
package taurus;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMemberCommandModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMemberCommandResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateUserExtensionModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.selrovel.idl.client.ServiceFactory;

import org.junit.After;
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
public class CohostCommandTest {

    private Object realClient;

    @After
    public void tearDown() throws Exception {
        clients().remove(MoziConfAppService.class);
        if (realClient != null) {
            clients().put(MoziConfAppService.class, realClient);
        }
    }

    @Test
    public void hostSetsAndRemovesACohostAndHandsTheHostRoleOver() throws Exception {
        List<String> commands = new ArrayList<>();
        IConfSession session = hostSession(commands);
        ConfMember member = new ConfMember.Builder(session).withUserId("42").withAgent(new UserAgent("42")).build();

        ViewActionHelper.setCohost(session, member);
        ViewActionHelper.removeCohost(session, member);
        ViewActionHelper.promoteMember(session, member);

        assertEquals(List.of("9 to 42", "10 to 42", "5 to 42"), commands);
    }

    @Test
    public void stickyEntryPinsTheMemberInsteadOfMutingThem() throws Exception {
        List<String> commands = new ArrayList<>();
        IConfSession session = hostSession(commands);
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        ToastProvider.setProvider(ConfToast.getInstance());
        ConfMember member = new ConfMember.Builder(session).withUserId("42").withAgent(new UserAgent("42")).build();

        ViewActionHelper.setMemberMic(session, member, !ConfMemberUtil.isSticky(member));

        assertEquals(1, commands.size());
        assertTrue(commands.get(0), commands.get(0).startsWith("extension of 42: {\"sticky_time\":\""));
        assertFalse(commands.get(0).endsWith("\"0\"}"));
    }

    /** A running conference with the local user as host, its server commands and member extensions recorded. */
    private IConfSession hostSession(List<String> commands) throws Exception {
        // Stands in for the conference server in place of the long-link client.
        realClient = clients().put(MoziConfAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziConfAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("commandMembers")) {
                        MoziMemberCommandModel model = (MoziMemberCommandModel) args[0];
                        commands.add(model.commandType + " to " + model.receiverList.get(0).userId);
                        ((ResultCallback13<MoziMemberCommandResultModel>) args[1]).onSuccess(new MoziMemberCommandResultModel());
                    } else if (method.getName().equals("updateMemberExtension")) {
                        MoziUpdateUserExtensionModel model = (MoziUpdateUserExtensionModel) args[0];
                        commands.add("extension of " + model.users.get(0).userId + ": " + model.extenions.get(0));
                        ((ResultCallback13<MoziConfCommonResult>) args[1]).onSuccess(new MoziConfCommonResult());
                    }
                    return null;
                }));
        BeanContext.getInstance().registerFactory(MoziConfAppService.class, cls -> ServiceFactory.get(MoziConfAppService.class));
        ConfInfo info = new ConfInfo(ConfType.VideoConf, "conf");
        info.setAccessCode("588001");
        SessionConfig config = new SessionConfig();
        ConfControlService2 control = new ConfControlService2();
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
                        case "getComponent":
                            return args[0] == ConfControlService.class ? control : null;
                        default:
                            return null;
                    }
                });
        rpc[0] = ConfSessionFactory2.create(session);
        self[0] = new ConfMember.Builder(session).withUserId("1").withAgent(new UserAgent("1")).withSelf(true).build();
        self[0].setRole(2);
        control.attach(RuntimeEnvironment.getApplication(), session);
        return session;
    }
}
