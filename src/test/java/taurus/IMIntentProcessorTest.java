/*
 * Open a conversation from an intent: a home-page link (to_page=to_chat,
 * from_page=from_nav_to_home_page) that carries its conversation makes the IM stage of the launch
 * flow select the chat list in the navigator (the ACTION_NAVIGATOR_SELECT broadcast HomeActivity
 * listens to) and open the conversation page with that conversation; the stage reports the intent
 * handled without finishing Home. A notification's link (from_page=from_notification) opens the
 * conversation page by its id through the IM module's interface.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.impl.ConversationImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class IMIntentProcessorTest {

    @Test
    public void homePageLinkSelectsTheChatListAndOpensTheConversation() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> selected = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                selected.add(intent.getStringExtra("NAVIGATOR_INDEX"));
            }
        }, new IntentFilter("ACTION_NAVIGATOR_SELECT"));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "dingtalk://dingtalkclient/page/link?to_page=to_chat&from_page=from_nav_to_home_page&conversation_id=cid-42"));
        link.putExtra("conversation", new ConversationImpl("cid-42", 2));
        List<String> results = new ArrayList<>();

        new IMIntentProcessor().process(home, link, (handled, finish, intent) -> {
            results.add(handled + " " + finish);
            return kotlin.Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("true false"), results);
        assertEquals(Collections.singletonList("conversationList"), selected);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("https://qr.dingtalk.com/page/conversation", opened.getDataString());
        assertEquals("cid-42", ((Conversation) opened.getSerializableExtra("conversation")).conversationId());
    }

    @Test
    public void notificationLinkOpensTheConversationById() {
        // the IM module's interface, as the IM start (ImPhase0Activator) registers it
        ServiceLocator.register(IMInterface.class, new ModularIMInterfaceImpl());
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "dingtalk://dingtalkclient/page/link?to_page=to_chat&from_page=from_notification&conversation_id=cid-7"));
        List<String> results = new ArrayList<>();

        new IMIntentProcessor().process(home, link, (handled, finish, intent) -> {
            results.add(handled + " " + finish);
            return kotlin.Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("true false"), results);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("https://qr.dingtalk.com/page/conversation", opened.getDataString());
        assertEquals("cid-7", opened.getStringExtra("conversation_id"));
    }
}
