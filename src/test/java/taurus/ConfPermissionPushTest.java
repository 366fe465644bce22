/*
 * Raise hand / apply to speak: a permission push for a member of the meeting is stored on
 * that member under its permission key, where the apply-speak manager and the member actions ask
 * for "dingtalk_speaker_permission"; a listener on the member hears it under that key.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziPermissionInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziPermissionUserModel;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConfPermissionPushTest {

    @Test
    public void speakerPermissionPushIsStoredUnderItsPermissionKey() {
        IConfSession session = session();
        ConfSessionMembers members = new ConfSessionMembers(session);
        ConfMember member = new ConfMember.Builder(session).withUserId("42").build();
        members.addMember(member);
        List<String> heard = new ArrayList<>();
        member.addPermissionListener((key, old, aNew) -> heard.add(key + " " + aNew.state));

        MoziPermissionInfoModel info = granted("42", "dingtalk_speaker_permission");
        ConfPushEvent.ConfPermissionPushEvent push = new ConfPushEvent.ConfPermissionPushEvent();
        push.confId = "conf-1";
        push.permissionInfoList = Collections.singletonList(info);
        members.onPushEvent(push);

        assertNotNull(member.getPermissionInfo("dingtalk_speaker_permission"));
        assertEquals(List.of("dingtalk_speaker_permission 1"), heard);
    }

    @Test
    public void pushForTwoUsersGivesEachOnlyItsOwnPermission() {
        IConfSession session = session();
        ConfSessionMembers members = new ConfSessionMembers(session);
        ConfMember first = new ConfMember.Builder(session).withUserId("42").build();
        ConfMember second = new ConfMember.Builder(session).withUserId("43").build();
        members.addMember(first);
        members.addMember(second);

        MoziPermissionInfoModel speaker = granted("42", "dingtalk_speaker_permission");
        MoziPermissionInfoModel other = granted("43", "dingtalk_camera_permission");
        ConfPushEvent.ConfPermissionPushEvent push = new ConfPushEvent.ConfPermissionPushEvent();
        push.confId = "conf-1";
        push.permissionInfoList = List.of(speaker, other);
        members.onPushEvent(push);

        // user 43 was not given the speaker permission, only user 42 was
        assertNotNull(first.getPermissionInfo("dingtalk_speaker_permission"));
        assertNull(second.getPermissionInfo("dingtalk_speaker_permission"));
        assertNotNull(second.getPermissionInfo("dingtalk_camera_permission"));
    }

    /** The permission under this key, given (state 1) to this user. */
    private static MoziPermissionInfoModel granted(String userId, String permissionKey) {
        MoziPermissionInfoModel info = new MoziPermissionInfoModel();
        info.user = new MoziPermissionUserModel();
        info.user.userId = userId;
        info.permissionKey = permissionKey;
        info.state = 1;
        return info;
    }

    /** A session of meeting "conf-1" that answers everything else with false, zero or null. */
    private IConfSession session() {
        return (IConfSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConfSession.class}, (proxy, method, args) -> {
                    if ("getLocalUserId".equals(method.getName())) {
                        return "conf-1";
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return false;
                    }
                    if (type.isPrimitive() && type != void.class) {
                        return type == long.class ? (Object) 0L : (Object) 0;
                    }
                    return null;
                });
    }
}
