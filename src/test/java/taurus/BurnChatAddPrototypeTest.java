/*
 * Burn-after-reading chat, its entry in the chat's plus panel: the "im_chat_add_app_burn"
 * plug-in (the BurnChatAddPrototype the registry creates) offers the burn-chat entry in a one-to-one
 * chat with another user when burn chat is on for that user (here by the app config's
 * secret_chat_menu_show switch); tapping it starts a burn chat with that user through the IM
 * module's conversation service, and the new conversation opens as a burn chat. In a group chat
 * the entry stays hidden.
 */
package taurus;

import static taurus.TestSupport.factory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.dingtalkim.activities.ModularChatMsgActivity;

import com.alibaba.android.dingtalkim.base.IMBaseConsts;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.impl.ConversationServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BurnChatAddPrototypeTest {

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
        IMModule.getInstance().registerService(ConversationService.class, ConversationServiceImpl.getInstance());
    }

    private static ChatContext chat(final String cid, final int type) {
        final Conversation conversation = (Conversation) Proxy.newProxyInstance(Conversation.class.getClassLoader(),
                new Class[]{Conversation.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "conversationId":
                            return cid;
                        case "type":
                            return type;
                        case "tag":
                            return 0L;
                        default:
                            Class<?> r = method.getReturnType();
                            return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : r == long.class ? 0L : null;
                    }
                });
        return TestSupport.chatContext(conversation, cid);
    }

    @Test
    public void burnEntryStartsABurnChatWithThePeerOfAOneToOneChat() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        // the app's start picks its language (LauncherApplication.onCreate)
        LanguageManager.INSTANCE.wrapContext(RuntimeEnvironment.getApplication());
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("taurus_prototype_parser_impl", new PluginDefinition(factory(PrototypeParserImpl::new),
                "taurus_prototype_parser_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(new HashMap<>(), plugins);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        UserInfo me = new UserInfo();
        me.userId = "9";
        me.accountId = "9";
        LoginManager.getInstance().saveUserInfo(me);
        // the app config turns the secret chat menu on
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) ->
                        "getStringForKey".equals(method.getName()) && "secret_chat_menu_show".equals(args[1]) ? "true" : null));
        // the IM module as its first start phase publishes it
        ServiceLocator.register(IMInterface.class, new ModularIMInterfaceImpl());
        // the IM server's side of the conversation service: it creates the one-to-one conversation asked for
        List<Long> burnChats = new ArrayList<>();
        Conversation created = chat("5:9", 1).getConversation();
        IMModule.getInstance().registerService(ConversationService.class, (ConversationService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ConversationService.class}, (proxy, method, args) -> {
                    if ("createConversation".equals(method.getName()) && (Integer) args[4] == 1) {
                        burnChats.addAll(Arrays.asList((Long[]) args[5]));
                        ((Callback<Conversation>) args[0]).onSuccess(created);
                    }
                    return null;
                }));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        List<ChatActionSheetEntry> group = new BurnChatAddPrototype().getActionSheets(activity, chat("77", 2));
        assertFalse(group.get(0).isVisible());

        List<ChatActionSheetEntry> entries = new BurnChatAddPrototype().getActionSheets(activity, chat("5:9", 1));
        assertEquals(1, entries.size());
        ChatActionSheetEntry entry = entries.get(0);
        assertTrue(entry.isVisible());
        entry.clickListener.onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(5L), burnChats);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModularChatMsgActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5:9", opened.getStringExtra("conversation_id"));
        assertTrue(opened.getBooleanExtra(IMBaseConsts.INTENT_IS_BURN_CHAT, false));
    }
}
