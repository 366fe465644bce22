/*
 * Todo from chat: the chat page's plus panel asks the "im_chat_add_todo" plug-in (the
 * TodoChatAddPrototype the registry creates) for its entries; it wraps the to-do menu (id 7) that
 * the todo module registered with the IM chat service into one visible entry, and tapping it hands
 * the chat's conversation to the todo module's create action.
 */
package taurus;

import static taurus.TestSupport.factory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.impl.ConversationImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TodoChatAddPrototypeTest {

    private final List<Conversation> picked = new ArrayList<>();
    private Activity activity;

    /** The registry's factory for a plug-in class. */

    @Before
    public void start() {
        // What LauncherApplication and the framework activator set up at start.
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("taurus_prototype_parser_impl", new PluginDefinition(factory(PrototypeParserImpl::new),
                "taurus_prototype_parser_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(new HashMap<>(), plugins);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        ImChatService chatService = new ImChatServiceImpl();
        ServiceLocator2.register(ImChatService.class, chatService);
        // The todo module's menu; its action opens the create-todo page for the conversation.
        chatService.register(ChatAddMenu.class, new MenuConfigHolder<ChatAddMenu>() {
            @Override
            public ChatAddMenu get() {
                return new ChatAddMenu(7, R.string.icon_task_square_line, "Todo", (context, item, conv) -> picked.add(conv));
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private List<ChatActionSheetEntry> entriesFor(Conversation conversation) {
        return new TodoChatAddPrototype().getActionSheets(activity, TestSupport.chatContext(conversation, conversation.conversationId()));
    }

    @Test
    public void todoEntryHandsTheChatToTheTodoModule() {
        Conversation group = new ConversationImpl("300", 2);

        List<ChatActionSheetEntry> entries = entriesFor(group);

        assertEquals(1, entries.size());
        ChatActionSheetEntry entry = entries.get(0);
        assertTrue(entry.isVisible());
        assertEquals("Todo", entry.title);
        entry.clickListener.onClick(null);
        assertSame(group, picked.get(0));
    }
}
