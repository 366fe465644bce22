/*
 * Message actions: the long-press menu of a text message (MessageMenuPopup) lists Copy among
 * its entries, and picking Copy runs the copy plug-in that the registry serves, which puts the
 * message's text on the clipboard; the quick-action row holds the chat's custom emotions. A
 * location message, which has no text to copy, gets no Copy entry from that plug-in.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.android.dingtalkim.base.model.MessageMenuExtraParams;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.impl.LocalCustomContent;
import com.alibaba.wukong.im.impl.LocalImageContent;
import com.alibaba.wukong.im.impl.LocalTextContent;
import com.alibaba.wukong.im.impl.MessageImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MessageMenuPopupTest {

    @Test
    public void pickingCopyCopiesTheMessageText() {
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MessageImpl text = new MessageImpl(new LocalTextContent("meet at 10"));
        text.sendToLocal(new ConversationImpl("100:200", 1), false, null);
        MessageMenuExtraParams params = new MessageMenuExtraParams();
        params.customEmotions = Arrays.asList("[OK]", "[Smile]");

        MessageMenuPopup popup = new MessageMenuPopup(chat, text, params);

        assertEquals(2, popup.getQuickActions().size());
        assertEquals("[OK]", popup.getQuickActions().get(0).name);
        MenuAction copy = null;
        for (MenuAction action : popup.getMenuActions()) {
            if (action.id == 1) {
                copy = action;
            }
        }
        assertTrue(copy != null);
        popup.onItemSelected(copy);

        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("meet at 10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(new CopyMenuPrototype().getMenu(chat, new ConversationImpl("100:200", 1),
                new MessageImpl(new LocalCustomContent(0, 104, null, 0, null))));
    }

    @Test
    public void aPictureGetsNoCopyEntry() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MessageImpl picture = new MessageImpl(new LocalImageContent("file:///photo.jpg", "photo.jpg", 10L, 0, 0, null, null));

        assertNull(new CopyMenuPrototype().getMenu(chat, new ConversationImpl("100:200", 1), picture));
    }
}
