/*
 * Location message: the chat's message-processor manager ("chat_messageProcessor_manager", whose
 * messageProcessors slot lists the chat_message_*_msg_processor plug-ins) hands a received location
 * message (content type 104) to the geo processor, which sums it up as "[位置]" plus the place's name.
 * Files in chat: a cloud folder sent into a chat (the "+" panel's cloud-folder entry) is a
 * space-folder card that the space-folder processor sums up as "[文件夹]" plus the folder's name.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.taurus.im.base.model.share.FolderModel;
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
public class ChatMessageProcessorManagerTest {

    @Test
    public void locationMessageGoesToTheGeoProcessor() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        // The processor plug-ins the registry offers, and the extension tables the app loads at start.
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("chat_message_merge_forward_msg_processor", new PluginDefinition(MergeForwardMessageProcessorPlugin::new,
                "chat_message_merge_forward_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        plugins.put("chat_message_geo_msg_processor", new PluginDefinition(GeoMessageProcessor::new,
                "chat_message_geo_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(new HashMap<>(), plugins);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        Message location = new MessageImpl(new LocalCustomContent(0, 104, null, 0, null));
        location.updateLocalExtension("locationName", "West Lake");

        MessageProcessor processor = new ChatMessageProcessorManager().getProcessor(location);

        assertTrue(processor instanceof GeoMessageProcessor);
        assertEquals("[位置]West Lake", processor.getSummary(location));
    }

    @Test
    public void cloudFolderSentIntoAChatGoesToTheSpaceFolderProcessor() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("chat_message_space_file_msg_processor", new PluginDefinition(SpaceFileMessagePlugin::new,
                "chat_message_space_file_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        plugins.put("chat_message_space_folder_msg_processor", new PluginDefinition(SpaceFolderMessagePlugin::new,
                "chat_message_space_folder_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(new HashMap<>(), plugins);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        // The folder the chat's "+" cloud-folder entry (SpaceAddMenuManager) sends.
        FolderModel folder = new FolderModel();
        folder.folderName = "Reports";
        folder.dentryId = "d42";
        Message message = MessageBuilderUtil.forFolder(folder);

        MessageProcessor processor = new ChatMessageProcessorManager().getProcessor(message);

        assertTrue(processor instanceof SpaceFolderMessagePlugin);
        assertEquals("[文件夹]Reports", processor.getSummary(message));
    }
}
