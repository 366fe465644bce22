/*
 * Message actions: the message menu's Delete plug-in ("im_chat_menu_delete_gb") offers Delete
 * (type 2) on an ordinary text message the user sent.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DeleteMenuPluginTest {

    @Test
    public void deleteIsOfferedForAnOrdinarySentMessage() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Conversation conversation = new ConversationImpl("100:200", 1);
        Message text = new MessageImpl(new LocalTextContent("minutes attached"));
        text.sendToLocal(conversation, true, null);

        MenuAction entry = new ConfigurableMenuConfig().getMenu(chat, conversation, text);
        assertEquals(2, entry.id);
        assertEquals(R.string.chat_menu_delete, entry.titleRes);
    }
}
