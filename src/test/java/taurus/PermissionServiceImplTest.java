/*
 * Raise hand: asking to speak sends the permission request for the local member (its user
 * and device) in this meeting to the permission server; taking the hand down cancels the member's
 * own request (sub-state 1, "self cancel"). An empty request is refused without calling out. The
 * host's approve-all invites the members whose hand is up.
 */
package taurus;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziApplyUserPermissionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCancelUserPermissionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziInviteUserPermissionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziPermissionInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziPermissionUserModel;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziPermissionAppService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PermissionServiceImplTest {

    private static final List<String> SPEAK = List.of("dingtalk_speaker_permission");
    private final List<String> sent = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();
    private Object realClient;

    /** Stands in for the permission server in place of the long-link client. */
    @Before
    public void setUp() throws Exception {
        MoziPermissionAppService server = (MoziPermissionAppService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziPermissionAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("applyUserPermission")) {
                        MoziApplyUserPermissionModel model = (MoziApplyUserPermissionModel) args[0];
                        sent.add("apply " + model.roomId + " " + model.permissionKeys + " "
                                + model.users.get(0).userId + "/" + model.users.get(0).deviceId);
                    } else if (method.getName().equals("inviteUserPermission")) {
                        MoziInviteUserPermissionModel model = (MoziInviteUserPermissionModel) args[0];
                        sent.add("invite " + model.roomId + " " + model.permissionKeys + " " + model.users.get(0).userId);
                    } else if (method.getName().equals("cancelUserPermission")) {
                        MoziCancelUserPermissionModel model = (MoziCancelUserPermissionModel) args[0];
                        sent.add("cancel " + model.roomId + " " + model.permissionKeys + " "
                                + model.users.get(0).userId + " subState " + model.subState);
                    } else {
                        return null;
                    }
                    ((ResultCallback13<MoziConfCommonResult>) args[1]).onSuccess(new MoziConfCommonResult());
                    return null;
                });
        realClient = clients().put(MoziPermissionAppService.class, server);
    }

    @After
    public void tearDown() throws Exception {
        clients().remove(MoziPermissionAppService.class);
        if (realClient != null) {
            clients().put(MoziPermissionAppService.class, realClient);
        }
    }

    private Callback3<Object> answer(String name) {
        return new Callback3<Object>() {
            @Override
            public void onSuccess3(Object result) {
                answers.add(name + " ok");
            }

            @Override
            public void onFailure(CallResult failure) {
                answers.add(name + " failed");
            }
        };
    }

    @Test
    public void raiseAndLowerHandGoToThePermissionServer() {
        ConfInfo info = new ConfInfo(ConfType.VideoConf, "conf");
        info.setAccessCode("588001");
        UserAgent agent = new UserAgent("42");
        agent.deviceId = "phone-1";
        ConfMember[] self = new ConfMember[1];
        IConfSession session = (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConfSession.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConfInfo":
                            return info;
                        case "getLocalUserId":
                            return info.getAccessCode();
                        case "getSelf":
                            return self[0];
                        case "filterMembers":
                            return Collections.singletonList(self[0]);
                        default:
                            return null;
                    }
                });
        self[0] = new ConfMember.Builder(session).withUserId("42").withAgent(agent).withSelf(true).build();
        PermissionServiceImpl permissions = new PermissionServiceImpl();
        permissions.attach(RuntimeEnvironment.getApplication(), session);

        permissions.sendWithHeaders(SPEAK, false, null, answer("raise"));
        permissions.sendWithHeaders(List.of(), false, null, answer("empty"));
        permissions.sendToAddresses(SPEAK, answer("lower"));

        assertEquals(List.of("apply 588001 [dingtalk_speaker_permission] 42/phone-1",
                "cancel 588001 [dingtalk_speaker_permission] 42 subState 1"), sent);
        assertEquals(List.of("raise ok", "empty failed", "lower ok"), answers);
    }

    /**
     * Approve all (the host's bulk action of the apply-speak sheet): a member whose hand is up (the
     * pushed speaker permission is a request, state 0, as CloudRecordManager reads requests) is
     * invited to speak.
     */
    @Test
    public void approveAllInvitesTheMemberWhoseHandIsUp() {
        PermissionServiceImpl[] permissions = new PermissionServiceImpl[1];
        ConfSessionMembers[] members = new ConfSessionMembers[1];
        IConfSession session = (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConfSession.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLocalUserId":
                            return "588001";
                        case "getEventDispatcher":
                            return members[0];
                        case "getComponent":
                            return permissions[0];
                        case "filterMembers":
                            return members[0].filterActiveMembers(null);
                        default:
                            return method.getReturnType() == boolean.class ? (Object) false : null;
                    }
                });
        members[0] = new ConfSessionMembers(session);
        ConfMember member = new ConfMember.Builder(session).withUserId("43").build();
        member.setAttendState(ConfMember.AttendState.Active);
        members[0].addMember(member);
        permissions[0] = new PermissionServiceImpl();
        permissions[0].attach(RuntimeEnvironment.getApplication(), session);
        MoziPermissionInfoModel hand = new MoziPermissionInfoModel();
        hand.user = new MoziPermissionUserModel();
        hand.user.userId = "43";
        hand.permissionKey = "dingtalk_speaker_permission";
        hand.state = 0;
        ConfPushEvent.ConfPermissionPushEvent push = new ConfPushEvent.ConfPermissionPushEvent();
        push.confId = "588001";
        push.permissionInfoList = Collections.singletonList(hand);
        members[0].onPushEvent(push);

        ViewActionHelper.agreeAllApply(session);

        assertEquals(List.of("invite 588001 [dingtalk_speaker_permission] 43"), sent);
    }
}
