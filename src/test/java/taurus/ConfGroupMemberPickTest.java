/*
 * Pick meeting members from a group chat (P5): the phone-conference page opened from a group
 * chat, before the call, opens the group's member page from its add tile, through the IM module's
 * member-page entry and the navigator's group member route; the members picked there and
 * confirmed come back to the conference page, which lists them as the people to call.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkim.activities.ModularMemberActivity;
import com.alibaba.android.dingtalkim.adapters.ModularMemberAdapter;
import com.alibaba.android.dingtalkim.adapters.viewholder.ModularMemberViewHolder;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.fragment.ModularMemberFragment;
import com.alibaba.android.teleconf.activities.TeleConfRunningActivity;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.adapter.member.MemberImpl;
import com.alibaba.wukong.im.adapter.user.UserImpl;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.impl.ConversationServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConfGroupMemberPickTest {

    private ActivityController<TeleConfRunningActivity> screen;
    private long me;

    @Before
    public void setUp() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        UserInfo user = new UserInfo();
        user.userId = "100";
        LoginManager.getInstance().saveUserInfo(user);
        me = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        // The contact module answers the members' profiles from its profile store.
        ServiceLocator2.register(ContactInterface.class, new ServiceRegistry3.ContactProvider().createContact());
        // The IM module's implementation, as its first start phase publishes it.
        ServiceLocator.register(IMInterface.class, new ModularIMInterfaceImpl());
        String[] nicks = {"Me", "Bob", "Amy"};
        for (int i = 0; i < nicks.length; i++) {
            UserProfileExtensionObject profile = new UserProfileExtensionObject();
            profile.uid = me + i;
            profile.nick = nicks[i];
            profile.nickPinyin = nicks[i].toLowerCase();
            UserProfileEngine.getInstance().saveUserProfile(profile, profile.uid);
        }
        for (int i = 0; i < 250 && BinaryCacheStore.read(String.valueOf(me + 2), "my_user_model") == null; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @After
    public void tearDown() {
        // The conference page's broadcast receivers outlive the test unless it is destroyed.
        if (screen != null) {
            screen.destroy();
        }
        LoginManager.getInstance().logout();
        IMModule.getInstance().registerService(ConversationService.class, ConversationServiceImpl.getInstance());
        UserEventManager.getInstance().setLoading("cid$21", false);
    }

    private static Member member(long uid, Member.RoleType role) {
        MemberImpl member = new MemberImpl();
        member.mUser = new UserImpl(uid);
        member.mRoleType = role;
        return member;
    }

    /** The group cid$21 of me, Bob and Amy, as the IM service holds it. */
    @SuppressWarnings("unchecked")
    private void serveGroup() {
        ConversationImpl group = new ConversationImpl("cid$21", 2);
        List<Member> members = new ArrayList<>();
        members.add(member(me, Member.RoleType.MASTER));
        members.add(member(me + 1, Member.RoleType.ORDINARY));
        members.add(member(me + 2, Member.RoleType.ORDINARY));
        IMModule.getInstance().registerService(ConversationService.class, (ConversationService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ConversationService.class}, (proxy, method, args) -> {
                    if ("getConversation".equals(method.getName())) {
                        ((Callback<Conversation>) args[0]).onSuccess(group);
                    } else if ("listMembers".equals(method.getName())) {
                        ((Callback<List<Member>>) args[0]).onSuccess(new ArrayList<>(members));
                    }
                    return null;
                }));
    }

    @Test
    public void membersPickedFromTheGroupAreTheOnesToCall() throws Exception {
        serveGroup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleConfRunningActivity.class)
                .putExtra("conference_from_home", false)
                .putExtra("isFromService", false)
                .putExtra("conversation_id", "cid$21")
                .putExtra("conf_next_title", "");
        screen = Robolectric.buildActivity(TeleConfRunningActivity.class, intent).setup();
        TeleConfRunningActivity conference = screen.get();
        ShadowLooper.idleMainLooper();
        TeleConferenceAdapter tiles = (TeleConferenceAdapter) ((GridView) conference
                .findViewById(ResourceIds4.IdRes.grid_avatars)).getAdapter();
        CallStatus addTile = null;
        for (int i = 0; i < tiles.getCount(); i++) {
            if (tiles.getItemAt(i).getState() == 16) {
                addTile = tiles.getItemAt(i);
            }
        }
        assertNotNull(addTile);
        while (shadowOf(conference).getNextStartedActivity() != null) {
            // only the page the add tile opens is looked at
        }
        conference.onAvatarItemClick(addTile);

        // the group's member page, for this group, with the meeting's title
        Intent opened = shadowOf(conference).getNextStartedActivity();
        assertEquals(ModularMemberActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cid$21", opened.getStringExtra("conversation_id"));
        ModularMemberActivity page = Robolectric.buildActivity(ModularMemberActivity.class, opened).setup().get();
        assertEquals(conference.getString(ResourceIds4.StringRes.conf_txt_create_call_from_conv_title), page.getTitle().toString());
        ChooseArgs args = ((ModularMemberFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getMemberData();
        for (int i = 0; i < 250 && args.members().size() != 3; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(3, args.members().size());

        // Amy is picked and the pick confirmed
        RecyclerView list = page.findViewById(R.id.rv_members);
        ModularMemberAdapter adapter = (ModularMemberAdapter) list.getAdapter();
        int amy = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getMember(i) != null && adapter.getMember(i).uid() == me + 2) {
                amy = i;
            }
        }
        ModularMemberViewHolder holder = (ModularMemberViewHolder) adapter.createViewHolder(list,
                adapter.getItemViewType(amy));
        adapter.bindViewHolder(holder, amy);
        ((ModularMemberFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .onMemberClicked(page, adapter.getMember(amy), args, holder);
        shadowOf(page).clickMenuItem(ModularMemberActivity.MENU_ID_CONFIRM);
        ShadowLooper.idleMainLooper();

        List<Long> toCall = new ArrayList<>();
        for (int i = 0; i < tiles.getCount(); i++) {
            CallStatus tile = tiles.getItemAt(i);
            if (tile.getState() != 16 && tile.userIdentity != null) {
                toCall.add(tile.userIdentity.uid);
            }
        }
        assertEquals(List.of(me + 2), toCall);
        assertTrue(page.isFinishing());
    }
}
