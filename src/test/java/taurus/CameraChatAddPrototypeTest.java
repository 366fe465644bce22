/*
 * Image & camera: the chat's plus panel asks the "im_chat_add_app_camera" plug-in (the
 * CameraChatAddPrototype the registry creates) for its entries; its one camera entry opens the
 * camera to take a picture for the chat. A picture message (content type 2) that comes back is
 * handed by the message-processor manager to the image processor, which sums it up as "[图片]".
 */
package taurus;

import static taurus.TestSupport.factory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.impl.LocalImageContent;
import com.alibaba.wukong.im.impl.MessageImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CameraChatAddPrototypeTest {

    /** The registry's factory for a plug-in class. */

    @Test
    public void cameraEntryTakesAPictureThatIsShownAsPicture() {
        // What LauncherApplication sets up at start: the raw configs and the plug-ins used here.
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("taurus_prototype_parser_impl", new PluginDefinition(factory(PrototypeParserImpl::new),
                "taurus_prototype_parser_impl", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        plugins.put("chat_message_image_msg_processor", new PluginDefinition(factory(RawConfigCarrier14::new),
                "chat_message_image_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(new HashMap<>(), plugins);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatContext chat = TestSupport.chatContext(null, "1:2");

        List<ChatActionSheetEntry> entries = new CameraChatAddPrototype().getActionSheets(activity, chat);

        assertEquals(1, entries.size());
        ChatActionSheetEntry entry = entries.get(0);
        assertEquals(activity.getString(R.string.common_camera), entry.title);
        entry.clickListener.onClick(null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertEquals(CameraChatEntry.REQUEST_TAKE_PICTURE, started.requestCode);

        Message picture = new MessageImpl(new LocalImageContent("/sdcard/DCIM/1.jpg", "1.jpg", 2048, 0, 0, null,
                "/sdcard/DCIM/1.jpg"));
        MessageProcessor processor = new ChatMessageProcessorManager().getProcessor(picture);
        assertTrue(processor instanceof ImageMessageProcessorPlugin);
        assertEquals("[图片]", processor.getSummary(picture));
    }
}
