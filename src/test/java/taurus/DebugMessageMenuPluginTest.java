/*
 * Debug & test: in a debug build every chat message's menu offers the debug entry, which opens
 * MessageDebugActivity showing the message (with its conversation, which holds it again as its latest
 * message); a release build offers no such entry. DebugMessageMenuPlugin
 * is the class the app's plug-in registry creates for im_chat_menu_debug_gb.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taurus.im.MessageDebugActivity;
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
public class DebugMessageMenuPluginTest {

    private Activity start(String env) {
        AppConfig config = new AppConfig();
        config.env = env;
        AppContext2.init(RuntimeEnvironment.getApplication(), config);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void debugEntryOpensTheMessageDebugPage() {
        Activity chat = start("debug");
        Message message = new MessageImpl(new LocalTextContent("debug me"));
        // sent in its chat: the message holds its conversation, whose latest message it is
        message.sendToLocal(new ConversationImpl("cid$debug", 1), true, null);
        DebugMessageMenuPlugin plugin = new DebugMessageMenuPlugin();

        MenuAction entry = plugin.getMenu(chat, null, message);
        assertEquals(90, entry.id);
        plugin.getMenuHandler(entry).handle(chat, null, message, 0L, null, entry);

        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(MessageDebugActivity.class.getName(), opened.getComponent().getClassName());
        assertSame(message, opened.getSerializableExtra("message"));
        Activity page = Robolectric.buildActivity(MessageDebugActivity.class, opened).setup().get();
        TextView text = (TextView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().contains("debug me"));
        assertTrue(text.getText().toString().contains("cid$debug"));
    }

    @Test
    public void releaseBuildOffersNoDebugEntry() {
        Activity chat = start("online");
        assertNull(new DebugMessageMenuPlugin().getMenu(chat, null, new MessageImpl(new LocalTextContent("x"))));
    }
}
