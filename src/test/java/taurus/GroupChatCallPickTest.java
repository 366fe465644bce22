/*
 * Start a call from a group chat, choosing members (V2/P1): the chat's call entry opens the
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

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkim.activities.ModularMemberActivity;
import com.alibaba.android.dingtalkim.adapters.ModularMemberAdapter;
import com.alibaba.android.dingtalkim.adapters.viewholder.ModularMemberViewHolder;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.fragment.ModularMemberFragment;
import com.alibaba.android.teleconf.activities.TeleCallSelectMemberActivity;
import com.alibaba.android.teleconf.impls.TelConfInterfaceImpl;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.taurus.config.ConfigService;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GroupChatCallPickTest {

    private long me;
    private ConfigService config;

    @Before
    public void setUp() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        UserInfo user = new UserInfo();
        user.userId = "100";
        LoginManager.getInstance().saveUserInfo(user);
        me = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        ServiceLocator2.register(ContactInterface.class, new ServiceRegistry3.ContactProvider().createContact());
        ServiceLocator.register(IMInterface.class, new ModularIMInterfaceImpl());
        // The group's call entry picks members first instead of the call-type sheet.
        config = ServiceLocator2.get(ConfigService.class);
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) -> {
                    if ("getStringForKey".equals(method.getName()) && "conf_group_select_type_first".equals(args[1])) {
                        return "false";
                    }
                    if (config != null) {
                        return method.invoke(config, args);
                    }
                    if ("getStringForKey".equals(method.getName())) {
                        return args[2];
                    }
                    Object last = args == null ? null : args[args.length - 1];
                    return last != null && method.getReturnType() == boolean.class && last instanceof Boolean ? last : null;
                }));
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
        if (config != null) {
            ServiceLocator2.register(ConfigService.class, config);
        } else {
            ServiceLocator2.unregister(ConfigService.class);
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

    @SuppressWarnings("unchecked")
    private Conversation serveGroup() {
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
        return group;
    }

    @Test
    public void membersPickedInTheGroupAreCalled() throws Exception {
        Conversation group = serveGroup();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        new TelConfInterfaceImpl().createCallFromConversation(chat, group);

        // the group's member page, for this group
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ModularMemberActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cid$21", opened.getStringExtra("conversation_id"));
        ModularMemberActivity page = Robolectric.buildActivity(ModularMemberActivity.class, opened).setup().get();
        ModularMemberFragment fragment = (ModularMemberFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        ChooseArgs args = fragment.getMemberData();
        for (int i = 0; i < 250 && args.members().size() != 3; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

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
        fragment.onMemberClicked(page, adapter.getMember(amy), args, holder);
        shadowOf(page).clickMenuItem(ModularMemberActivity.MENU_ID_CONFIRM);
        ShadowLooper.idleMainLooper();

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
