/*
 * Message actions (M12): the message menu's Copy plug-in ("im_chat_menu_copy_gb") offers Copy (type 1)
 * on a text message, and picking it puts the message's text on the clipboard; a location message,
 * which has no text to copy, gets no Copy entry.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.impl.LocalCustomContent;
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
public class CopyMenuPluginTest {

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Conversation conversation = new ConversationImpl("100:200", 1);
        Message text = new MessageImpl(new LocalTextContent("meet at 10"));
        CopyMenuPlugin plugin = new CopyMenuPrototype();

        MenuAction entry = plugin.getMenu(chat, conversation, text);
        assertEquals(1, entry.id);
        assertEquals(R.string.chat_menu_copy, entry.titleRes);
        plugin.getMenuHandler(entry).handle(chat, conversation, text, 0L, null, entry);

        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("meet at 10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(plugin.getMenu(chat, conversation, new MessageImpl(new LocalCustomContent(0, 104, null, 0, null))));
    }
}
