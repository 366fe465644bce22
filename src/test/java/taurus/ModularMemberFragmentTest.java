/*
 * Group member list: the owner of an interconnected group who hands the group over opens the
 * member page from the quit row; the page loads the group's members from the IM service and their
 * profiles from the contact module, lists them without the owner, and picking a member (after
 * the confirm) hands the group to that member and closes the page. The profiles are those the
 * contact module's profile store holds, read through the contact interface the program creates.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.activities.ModularMemberActivity;
import com.alibaba.android.dingtalkim.adapters.ModularMemberAdapter;
import com.alibaba.android.dingtalkim.adapters.viewholder.ModularMemberViewHolder;
import com.alibaba.android.dingtalkim.fragment.ModularMemberFragment;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ModularMemberFragmentTest {

    private AppCompatActivity settings;
    private long me;
    private final List<Long> newOwners = new ArrayList<>();
    private final Map<Long, UserProfileObject> profiles = new HashMap<>();

    @Before
    public void setUp() {
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        // a signed-in user (uid 100), whose groups these are
        UserInfo user = new UserInfo();
        user.userId = "100";
        LoginManager.getInstance().saveUserInfo(user);
        me = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        profiles.put(me, profile(me, "Me", "me"));
        profiles.put(me + 1, profile(me + 1, "Bob", "bob"));
        profiles.put(me + 2, profile(me + 2, "Amy", "amy"));
        // The contact module answers profiles from its profile store.
        ServiceLocator2.register(ContactInterface.class, new ServiceRegistry3.ContactProvider().createContact());
        for (UserProfileObject profile : profiles.values()) {
            UserProfileEngine.getInstance().saveUserProfile((UserProfileExtensionObject) profile, profile.uid);
        }
        for (int i = 0; i < 250 && (BinaryCacheStore.read(String.valueOf(me), "my_user_model") == null
                || BinaryCacheStore.read(String.valueOf(me + 1), "my_user_model") == null
                || BinaryCacheStore.read(String.valueOf(me + 2), "my_user_model") == null); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
                Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        settings = controller.setup().get();
    }

    @After
    public void restoreTheEngineService() {
        LoginManager.getInstance().logout();
        IMModule.getInstance().registerService(ConversationService.class, ConversationServiceImpl.getInstance());
        UserEventManager.getInstance().setLoading("cid$18", false);
        UserEventManager.getInstance().setLoading("cid$19", false);
    }

    private static UserProfileObject profile(long uid, String nick, String pinyin) {
        UserProfileExtensionObject profile = new UserProfileExtensionObject();
        profile.uid = uid;
        profile.nick = nick;
        profile.nickPinyin = pinyin;
        return profile;
    }

    /** An interconnected group owned by me, with two other members, as the IM service holds it. */
    private ConversationImpl serveGroup() {
        Map<String, String> extension = new HashMap<>();
        extension.put("interconnection", "{\"domain\":\"partner\"}");
        ConversationImpl group = new ConversationImpl("cid$18", 2) {
            @Override
            public long getOwnerId() {
                return me;
            }

            @Override
            public synchronized Map<String, String> extension() {
                return extension;
            }

            @Override
            public synchronized String extension(String key) {
                return extension.get(key);
            }

            @Override
            public void updateOwner(long ownerId, Message notice, Callback<Void> callback) {
                newOwners.add(ownerId);
                callback.onSuccess(null);
            }
        };
        return TestSupport.serveGroup(group, me);
    }

    /** Runs the main loop until the page lists count rows (profiles are built on a worker). */
    private static void waitForRows(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() != count; i++) {
            ShadowLooper.idleMainLooper();
            if (list.getAdapter().getItemCount() != count) {
                Thread.sleep(20);
            }
        }
    }

    /** The owner quits the group from its settings and confirms; returns the member page it opens to hand the group over. */
    private Intent ownerQuits() {
        ConversationImpl group = serveGroup();
        QuitGroupMenuPlugin plugin = new QuitGroupMenuPlugin();
        plugin.pluginContext = new BaseMenuPlugin.PluginContext(settings, group);
        plugin.createView();
        plugin.getQuitButton().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** Picks the first listed member as the new owner and confirms the handover. */
    private static void handOverToTheFirstMember(ModularMemberActivity page) {
        ModularMemberFragment fragment = (ModularMemberFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        RecyclerView list = page.findViewById(R.id.rv_members);
        ModularMemberAdapter adapter = (ModularMemberAdapter) list.getAdapter();
        ModularMemberViewHolder holder = (ModularMemberViewHolder) adapter.createViewHolder(list,
                adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        fragment.onMemberClicked(page, adapter.getMember(0), fragment.getMemberData(), holder);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ownerPicksTheNewOwnerFromTheMemberList() throws Exception {
        Intent opened = ownerQuits();
        assertEquals("https://qr.dingtalk.com/group_chat_member_new.html", opened.getDataString());

        ModularMemberActivity page = Robolectric.buildActivity(ModularMemberActivity.class, opened).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_members);
        waitForRows(list, 2);

        // the owner is left out, the others are listed by name
        ModularMemberAdapter adapter = (ModularMemberAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("Amy", adapter.getMember(0).displayName());
        assertEquals("Bob", adapter.getMember(1).displayName());
        // each row shows its avatar circle (an avatar without an image still takes its size)
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_avatar).getHeight() > 0);

        handOverToTheFirstMember(page);

        assertEquals(1, newOwners.size());
        assertEquals(me + 2, (long) newOwners.get(0));
        assertTrue(page.isFinishing());
    }

    /** Turned (the page is recreated), the member page still closes once the group is handed over. */
    @Test
    public void ownerHandsTheGroupOverAfterThePageIsRecreated() throws Exception {
        Intent opened = ownerQuits();

        // the owner turns the phone on the member page
        ModularMemberActivity page = Robolectric.buildActivity(ModularMemberActivity.class, opened)
                .setup().recreate().get();
        waitForRows(page.findViewById(R.id.rv_members), 2);

        // and picks Amy, confirming the handover
        handOverToTheFirstMember(page);

        assertEquals(me + 2, (long) newOwners.get(0));
        assertTrue(page.isFinishing());
    }

    /**
     * A choose request's picks are picked again once the members are listed, and the current user,
     * whom the request lets be chosen, stays listed although the page filters itself out.
     */
    @Test
    public void aChooseRequestKeepsItsPicksAndTheCurrentUser() throws Exception {
        serveGroup();
        UserIdentityObject bob = new UserIdentityObject();
        bob.uid = me + 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModularMemberActivity.class);
        intent.putExtra("conversation_id", "cid$18");
        intent.putExtra("count_limit", 5);
        intent.putExtra("filter_myself", true);
        intent.putExtra("intent_key_contact_choose_request", new ContactChooseRequest.Builder()
                .selectedUserList(new ArrayList<>(Collections.singletonList(bob)))
                .canChooseCurrentUser(true).build());

        ModularMemberActivity page = Robolectric.buildActivity(ModularMemberActivity.class, intent).setup().get();
        ChooseArgs args = ((ModularMemberFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getMemberData();
        for (int i = 0; i < 250 && args.members().size() != 3; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertEquals(3, args.members().size());
        assertTrue(args.isSelected(me + 1));
        assertFalse(args.isSelected(me + 2));
    }

    /**
     * A second member page of a group whose load is running waits for that load; when it fails,
     * the waiting page offers its retry too, and the retry loads again. The page of another group,
     * whose own load is still running, is not told.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aPageWaitingForAFailedLoadOffersARetry() throws Exception {
        ConversationImpl group = serveGroup();
        List<Callback<List<Member>>> memberQueries = new ArrayList<>();
        IMModule.getInstance().registerService(ConversationService.class, (ConversationService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ConversationService.class}, (proxy, method, args) -> {
                    if ("getConversation".equals(method.getName())) {
                        ((Callback<Conversation>) args[0]).onSuccess(group);
                    } else if ("listMembers".equals(method.getName())) {
                        memberQueries.add((Callback<List<Member>>) args[0]);
                    }
                    return null;
                }));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModularMemberActivity.class);
        intent.putExtra("conversation_id", "cid$18");
        Robolectric.buildActivity(ModularMemberActivity.class, intent).setup();
        ModularMemberActivity second = Robolectric.buildActivity(ModularMemberActivity.class, intent).setup().get();
        Intent otherGroup = new Intent(intent).putExtra("conversation_id", "cid$19");
        ModularMemberActivity other = Robolectric.buildActivity(ModularMemberActivity.class, otherGroup).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(2, memberQueries.size());

        memberQueries.get(0).onException("net", "timeout");
        ShadowLooper.idleMainLooper();
        View retry = second.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.tv_error).getVisibility());

        retry.performClick();
        assertEquals(3, memberQueries.size());
    }
}
