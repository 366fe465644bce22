/*
 * Meeting from a group chat's plus panel (M20, V2/P1): the chat page asks the "im_chat_add_dt_teleconf"
 * plug-in (the prototype the registry creates) for its entries; it wraps the teleconference menu
 * (id 2) that the IM start registers into one entry titled as a video meeting for a group, and
 * tapping it hands the group to the tele conf module, which opens the group's member page to pick
 * whom to call.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.activities.ModularMemberActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.impl.ConversationImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleconfChatAddPluginTest {

    private ConfigService config;

    @Before
    public void setUp() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        UserInfo user = new UserInfo();
        user.userId = "100";
        LoginManager.getInstance().saveUserInfo(user);
        ServiceLocator2.register(ContactInterface.class, new ServiceRegistry3.ContactProvider().createContact());
        ServiceLocator.register(IMInterface.class, new ModularIMInterfaceImpl());
        ServiceLocator2.register(ImChatService.class, new ImChatServiceImpl());
        new TeleconfAddMenuManager().registerMenu();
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
    }

    @After
    public void tearDown() {
        if (config != null) {
            ServiceLocator2.register(ConfigService.class, config);
        } else {
            ServiceLocator2.unregister(ConfigService.class);
        }
        LoginManager.getInstance().logout();
    }

    @Test
    public void groupPlusPanelMeetingEntryOpensTheMemberPickOfTheGroup() {
        Conversation group = new ConversationImpl("cid$31", 2);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

        TeleconfChatAddPlugin plugin = new ServiceRegistry3.ImChatAddDtTeleconfProvider().create();
        List<ChatActionSheetEntry> entries = plugin.getActionSheets(chat, new ChatContext() {
            @Override
            public Conversation getConversation() {
                return group;
            }

            @Override
            public String getConversationID() {
                return group.conversationId();
            }

            @Override
            public String getCorpId() {
                return null;
            }

            @Override
            public void pickLocalFile() {
            }
        });

        assertEquals(1, entries.size());
        ChatActionSheetEntry entry = entries.get(0);
        assertTrue(entry.isVisible());
        assertEquals(chat.getString(R.string.dt_conference_start_btntitle_videoconf), entry.title);
        entry.clickListener.onClick(null);

        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ModularMemberActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cid$31", opened.getStringExtra("conversation_id"));
    }
}
