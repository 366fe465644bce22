/*
 * Call button of the chat title bar (M20): with the call entry that the IM start registers in the
 * chat's "+" panel (id 2, the tele conf module's call from a conversation) the title bar offers the
 * call for a conversation with another user, and a tap hands that conversation to the tele conf
 * module, which for a group opens the group's member page to pick whom to call; a group the user
 * has left offers no call.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ChatTitleCallMenuTest {

    private ConfigService config;
    private Activity activity;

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
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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

    private ChatTitleCallMenu menuFor(Conversation conversation) {
        ChatTitleCallMenu menu = new ChatTitleCallMenu();
        BaseChatMenu.BindContext context = new BaseChatMenu.BindContext();
        context.activity = activity;
        context.conversation = conversation;
        menu.bindContext(context);
        return menu;
    }

    private static Conversation group(Conversation.ConversationStatus status) {
        return new ConversationImpl("cid$3", 2) {
            @Override
            public long getPeerId() {
                return 77L;
            }

            @Override
            public ConversationStatus status() {
                return status;
            }
        };
    }

    @Test
    public void titleCallOpensTheMemberPickOfTheGroup() {
        Conversation conversation = group(Conversation.ConversationStatus.NORMAL);
        ChatTitleCallMenu menu = menuFor(conversation);

        assertTrue(menu.isVisible());
        menu.onClick(activity);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModularMemberActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cid$3", opened.getStringExtra("conversation_id"));
    }

    @Test
    public void aGroupTheUserHasLeftOffersNoCall() {
        assertFalse(menuFor(group(Conversation.ConversationStatus.QUIT)).isVisible());
    }
}
