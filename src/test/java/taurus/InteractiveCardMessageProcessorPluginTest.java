/*
 * Cards & robot messages: the chat's message-processor manager ("chat_messageProcessor_manager")
 * hands a user's interactive card (content type 2950) to the interactive-card processor, which sums
 * it up by the card's title, and a DX card (type 6009) without text to the DX-card processor, which
 * falls back to the unsupported-message tip and drops multi-select from the card's menu; a robot
 * markdown message (type 1400) is summed up by its title and a link (type 102) by the link tip and title.
 */
package taurus;

import static taurus.TestSupport.factory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.impl.LocalLinkedContent;
import com.alibaba.wukong.im.impl.LocalCustomContent;
import com.alibaba.wukong.im.impl.MessageImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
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
public class InteractiveCardMessageProcessorPluginTest {

    /** The registry's factory for a plug-in class. */

    @Test
    public void cardsGoToTheirProcessors() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        Map<String, PluginDefinition> plugins = new HashMap<>();
        // The processor classes the plug-in registry creates for these names.
        plugins.put("chat_message_interactivecard_msg_processor", new PluginDefinition(factory(RawConfigCarrier15::new),
                "chat_message_interactivecard_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        plugins.put("chat_message_robot_markdown_msg_processor", new PluginDefinition(factory(RawConfigCarrier22::new),
                "chat_message_robot_markdown_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        plugins.put("chat_message_link_msg_processor", new PluginDefinition(factory(RawConfigCarrier16::new),
                "chat_message_link_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        plugins.put("chat_message_dxcard_msg_processor", new PluginDefinition(factory(RawConfigCarrier8::new),
                "chat_message_dxcard_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(new HashMap<>(), plugins);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        Map<String, String> cardData = new HashMap<>();
        cardData.put("title", "Leave request approved");
        Message card = new MessageImpl(new LocalCustomContent(0, 2950, null, 0, cardData));
        Message dxCard = new MessageImpl(new LocalCustomContent(0, 6009, null, 0, null));
        ChatMessageProcessorManager manager = new ChatMessageProcessorManager();

        MessageProcessor cardProcessor = manager.getProcessor(card);
        assertTrue(cardProcessor instanceof InteractiveCardMessageProcessorPlugin);
        assertEquals("Leave request approved", cardProcessor.getSummary(card));

        MessageProcessor dxProcessor = manager.getProcessor(dxCard);
        assertTrue(dxProcessor instanceof DxCardMessageProcessor);
        assertEquals("[暂不支持的消息]", dxProcessor.getSummary(dxCard));
        List<MenuAction> menus = new ArrayList<>();
        menus.add(MessageTypes.Types.COPY);
        menus.add(MessageTypes.Types.MULTI_SELECT);
        assertFalse(((DxCardMessageProcessor) dxProcessor).updateMenus(dxCard, menus).contains(MessageTypes.Types.MULTI_SELECT));

        Message markdown = new MessageImpl(new MessageContent.RobotMarkdownContent() {
            @Override
            public String title() {
                return "Build passed";
            }

            @Override
            public String text() {
                return "## Build passed\nall 85 tests";
            }

            @Override
            public int type() {
                return 1400;
            }

            @Override
            public MessageContent cloneContent() {
                return this;
            }
        });
        MessageProcessor robotProcessor = manager.getProcessor(markdown);
        assertTrue(robotProcessor instanceof MarkdownMessagePlugin);
        assertEquals("Build passed", robotProcessor.getSummary(markdown));

        Message link = new MessageImpl(new LocalLinkedContent("https://example.org/a", "Release notes", null, null, null));
        MessageProcessor linkProcessor = manager.getProcessor(link);
        assertTrue(linkProcessor instanceof LinkMessageProcessPlugin);
        assertEquals("[链接]Release notes", linkProcessor.getSummary(link));
    }
}
