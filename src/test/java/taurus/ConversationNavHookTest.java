/*
 * In-conversation message search: the chat settings' search item opens the search link
 * through the NAVIGATOR artifact, whose navigation hook (ConversationNavHook) routes it to the chat
 * record search page with the conversation the item put on the intent; the page lists the chat's
 * text messages that hold what is typed in its search box.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.taurus.im.chatmsg.ChatMsgClassifyActivity;
import com.alibaba.wukong.im.Conversation;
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
public class ConversationNavHookTest {

    /** The first view of the type in the tree under view (depth first). */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chatSearchFindsAMessageOfTheChat() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Conversation conversation = new ConversationImpl("300", 2);
        new MessageImpl(new LocalTextContent("minutes of the weekly meeting")).sendToLocal(conversation, true, null);
        new MessageImpl(new LocalTextContent("lunch at noon?")).sendToLocal(conversation, true, null);

        new SearchFunctionItem(chat, conversation, 300L).onFunctionSelected(chat, conversation, 300L);

        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatMsgClassifyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("300", opened.getStringExtra("conversation_id"));
        ChatMsgClassifyActivity search = Robolectric.buildActivity(ChatMsgClassifyActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = search.findViewById(android.R.id.content);
        ListView found = find(page, ListView.class);
        assertEquals(0, found.getAdapter().getCount());

        find(page, EditText.class).setText("Weekly");

        assertEquals(1, found.getAdapter().getCount());
        assertEquals("minutes of the weekly meeting", found.getAdapter().getItem(0));
    }

    @Test
    public void homeLinkFromTheApplicationIsLeftToTheNavigator() {
        Intent home = new Intent(Intent.ACTION_VIEW, Uri.parse(ConversationNavHook.HOME_URL));

        assertFalse(new ConversationNavHook().hook(RuntimeEnvironment.getApplication(), home, -1));
    }
}
