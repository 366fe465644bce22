/*
 * Message -> todo: the chat message menu's todo entry ("im_chat_menu_message_todo_gb") shows
 * the to-do menu that the todo bundle puts into the external chat menu slot
 * ("im_external_chat_msg_menu_container" / "im_external_chat_msg_menu_slot", id 60) for the messages
 * it accepts, titled from its title resource, and picking it hands the message to that bundle.
 */
package taurus;

import static taurus.TestSupport.factory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.taurus.im.base.plugin.ChatMsgMenu;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.impl.LocalCustomContent;
import com.alibaba.wukong.im.impl.LocalTextContent;
import com.alibaba.wukong.im.impl.MessageImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TodoMenuPluginTest {

    private final List<Message> todos = new ArrayList<>();

    /** The todo bundle's menu as it sits in the external slot: text messages only. */
    public class TodoBundleMenu extends ChatMsgMenu {
        TodoBundleMenu() {
            id = 60;
            titleRes = R.string.tab_todo;
        }

        @Override
        public boolean isVisible(Message message) {
            return message.messageContent().type() == 1;
        }

        @Override
        public Callback getCallback() {
            return todos::add;
        }
    }

    /** The registry's factory for a plug-in class. */

    @Test
    public void todoEntryHandsTheMessageToTheTodoBundle() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("todo_chat_msg_menu", new PluginDefinition(factory(TodoBundleMenu::new), "todo_chat_msg_menu",
                PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(new HashMap<>(), plugins);
        Map<String, RawConfig> configs = new HashMap<>();
        HashMap<String, Object> slots = new HashMap<>();
        ArrayList<String> menus = new ArrayList<>();
        menus.add("$todo_menu");
        slots.put("im_external_chat_msg_menu_slot", menus);
        configs.put("im_external_chat_msg_menu_container", new ExtensionDescriptor("im_external_chat_msg_menu_container",
                "im_external_chat_msg_menu_container", slots));
        configs.put("todo_menu", new ExtensionDescriptor("todo_menu", "todo_chat_msg_menu", null));
        new ConfigManager3(configs).load();
        // The provider reads its container once a process; an earlier chat may have made it: give it this one.
        Field provided = ChatMsgMenuProvider.class.getDeclaredField("menuPlugin");
        provided.setAccessible(true);
        ((RawConfigAware) provided.get(ChatMsgMenuProvider.getDefault()))
                .setRawConfig(configs.get("im_external_chat_msg_menu_container"));
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Message text = new MessageImpl(new LocalTextContent("call the supplier"));
        TodoMenuPlugin plugin = new TodoMenuPlugin();

        MenuAction entry = plugin.getMenu(chat, null, text);
        assertEquals(TodoMenuPlugin.MENU_ID, entry.id);
        assertEquals(chat.getString(R.string.tab_todo), entry.name);
        plugin.getMenuHandler(entry).handle(chat, null, text, 0L, null, entry);

        assertEquals(1, todos.size());
        assertSame(text, todos.get(0));
        assertNull(plugin.getMenu(chat, null, new MessageImpl(new LocalCustomContent(0, 104, null, 0, null))));
    }
}
