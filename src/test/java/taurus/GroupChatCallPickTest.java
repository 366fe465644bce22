/*
 * Start a call from a group chat, choosing members: the chat's call entry opens the
 * group's member page with the call's identify; the members picked there and confirmed come back
 * to the call side, which opens the call page of this group with them as the people to call.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkim.activities.ModularMemberActivity;
import com.alibaba.android.teleconf.activities.TeleCallSelectMemberActivity;
import com.alibaba.android.teleconf.impls.TelConfInterfaceImpl;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wukong.im.Conversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GroupChatCallPickTest {

    private long me;
    private ConfigService config;

    @Before
    public void setUp() {
        me = TestSupport.signIn();
        // The group's call entry picks members first instead of the call-type sheet.
        config = TestSupport.pickMembersFirst();
        TestSupport.saveGroupProfiles(me);
    }

    @After
    public void tearDown() {
        TestSupport.restoreConfig(config);
        LoginManager.getInstance().logout();
        TestSupport.restoreGroup("cid$21");
    }

    @Test
    public void membersPickedInTheGroupAreCalled() throws Exception {
        Conversation group = TestSupport.serveGroup("cid$21", me);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        new TelConfInterfaceImpl().createCallFromConversation(chat, group);

        // the group's member page, for this group
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ModularMemberActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cid$21", opened.getStringExtra("conversation_id"));
        ModularMemberActivity page = Robolectric.buildActivity(ModularMemberActivity.class, opened).setup().get();

        // Amy is picked and the pick confirmed
        TestSupport.pickAndConfirm(page, TestSupport.groupMembers(page), me + 2);

        // the call page opens for this group, with Amy to call
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertNotNull(call);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(call, 0);
        assertEquals(TeleCallSelectMemberActivity.class.getName(), target.activityInfo.name);
        assertEquals("cid$21", call.getStringExtra("conversation_id"));
        List<Long> toCall = new ArrayList<>();
        for (UserIdentityObject picked : call.<UserIdentityObject>getParcelableArrayListExtra("choose_user_identities")) {
            toCall.add(picked.uid);
        }
        assertEquals(List.of(me + 2), toCall);
    }
}
