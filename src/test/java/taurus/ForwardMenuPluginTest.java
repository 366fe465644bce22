/*
 * Message actions: the message menu's Forward plug-in ("im_chat_menu_forward_gb") offers
 * Forward (type 3) on a text message the user sent, since the text processor lets it be
 * forwarded, and picking it opens the IM module's forward page (ModularMsgForwardActivity) with that
 * message.
 */
package taurus;

import static taurus.TestSupport.factory;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalkim.activities.ModularMsgForwardActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.impl.LocalTextContent;
import com.alibaba.wukong.im.impl.MessageImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ForwardMenuPluginTest {

    @Test
    public void forwardOpensTheForwardPageForTheMessage() {
        // What LauncherApplication sets up at start: the raw configs and the text processor plug-in.
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("chat_message_text_msg_processor", new PluginDefinition(factory(RawConfigCarrier27::new),
                "chat_message_text_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(new HashMap<>(), plugins);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        // The IM module's interface, as the IM start (ImPhase0Activator) registers it.
        ServiceLocator.register(IMInterface.class, new ModularIMInterfaceImpl());
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Conversation conversation = new ConversationImpl("100:200", 1);
        Message text = new MessageImpl(new LocalTextContent("minutes attached"));
        text.sendToLocal(conversation, true, null);
        ForwardMenuPlugin plugin = new ForwardMenuConfig();

        MenuAction entry = plugin.getMenu(chat, conversation, text);
        assertEquals(3, entry.id);
        assertEquals(R.string.chat_menu_forward, entry.titleRes);
        plugin.getMenuHandler(entry).handle(chat, conversation, text, 0L, null, entry);

        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(ModularMsgForwardActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(text.messageId(), ((Message) forward.getSerializableExtra("message")).messageId());
    }
}
