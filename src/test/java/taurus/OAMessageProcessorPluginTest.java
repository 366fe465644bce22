/*
 * OA messages: the chat's message-processor manager hands a work notification (content type
 * 300) to the OA processor ("chat_message_oa_msg_processor"), which sums it up as the work-notice
 * tip followed by the notice's title.
 */
package taurus;

import static taurus.TestSupport.factory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.impl.LocalCustomContent;
import com.alibaba.wukong.im.impl.MessageImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OAMessageProcessorPluginTest {

    @Test
    public void workNoticeIsSummedUpByTipAndTitle() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        Map<String, PluginDefinition> plugins = new HashMap<>();
        // The processor class the plug-in registry creates for this name.
        plugins.put("chat_message_oa_msg_processor", new PluginDefinition(factory(RawConfigCarrier19::new),
                "chat_message_oa_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(new HashMap<>(), plugins);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        Map<String, String> notice = new HashMap<>();
        notice.put("title", "Expense report approved");
        Message oa = new MessageImpl(new LocalCustomContent(0, 300, null, 0, notice));

        MessageProcessor processor = new ChatMessageProcessorManager().getProcessor(oa);

        assertTrue(processor instanceof OAMessageProcessorPlugin);
        assertEquals("[工作通知]Expense report approved", processor.getSummary(oa));
    }
}
