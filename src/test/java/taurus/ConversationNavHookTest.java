/*
 * In-conversation message search (S2): the chat settings' search item opens the search link
 * through the NAVIGATOR artifact, whose navigation hook (ConversationNavHook) routes it to the chat
 * record search page, with the extras the item put on the intent.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.taurus.im.chatmsg.ChatMsgClassifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConversationNavHookTest {

    @Test
    public void conversationSearchLinkOpensTheChatRecordSearch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity)
                .to("https://qr.dingtalk.com/page/conversation_search.html", intent -> {
                    intent.putExtra("conversation_id", "1:2");
                    return intent;
                });

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatMsgClassifyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1:2", opened.getStringExtra("conversation_id"));
    }
}
