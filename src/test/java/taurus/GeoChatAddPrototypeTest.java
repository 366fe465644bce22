/*
 * Location message: the chat page's plus panel asks the "im_chat_add_geo" plug-in (the
 * GeoChatAddPrototype the registry creates) for its entries; it wraps the location menu (id 3)
 * that the map module registered with the IM chat service into one entry, and tapping that entry
 * hands the chat's conversation to the map module's pick-and-send action. The location message the
 * app then builds for the picked place is one the chat's location processor takes and names.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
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
public class GeoChatAddPrototypeTest {

    private final List<Conversation> picked = new ArrayList<>();
    private Activity activity;

    @Before
    public void start() {
        // What LauncherApplication and the framework activator set up at start.
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("taurus_prototype_parser_impl", new PluginDefinition(PrototypeParserImpl::new,
                "taurus_prototype_parser_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(new HashMap<>(), plugins);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        ImChatService chatService = new ImChatServiceImpl();
        ServiceLocator2.register(ImChatService.class, chatService);
        // The map module's location menu; its action opens the place picker and sends the place.
        chatService.register(ChatAddMenu.class, new MenuConfigHolder<ChatAddMenu>() {
            @Override
            public ChatAddMenu get() {
                return new ChatAddMenu(3, R.string.icon_gps_fill, "Location", (context, item, conv) -> picked.add(conv));
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private List<ChatActionSheetEntry> entriesFor(Conversation conversation) {
        return new GeoChatAddPrototype().getActionSheets(activity, TestSupport.chatContext(conversation, conversation.conversationId()));
    }

    @Test
    public void locationEntryHandsTheChatToTheMapModule() {
        Conversation group = new ConversationImpl("300", 2);

        List<ChatActionSheetEntry> entries = entriesFor(group);

        assertEquals(1, entries.size());
        ChatActionSheetEntry entry = entries.get(0);
        assertTrue(entry.isVisible());
        assertEquals("Location", entry.title);
        entry.clickListener.onClick(null);
        assertSame(group, picked.get(0));
    }

    @Test
    public void pickedPlaceIsSentAsALocationMessage() {
        Message location = IMEngine.getIMService(MessageBuilder.class)
                .buildGeoMessage("/sdcard/map.png", 30.25, 120.15, "West Lake");
        GeoMessageProcessor processor = new GeoMessageProcessor();

        assertTrue(processor.canHandle(location));
        assertEquals("[位置]West Lake", processor.getSummary(location));
    }
}
