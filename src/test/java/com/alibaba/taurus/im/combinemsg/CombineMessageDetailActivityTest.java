/*
 * Combined messages: opening a merged-forward card starts CombineMessageDetailActivity with
 * the conversation id and the card's message id; the page lists the card's stored text messages
 * in the order they were sent, leaving out the recalled ones, and a launch without the ids
 * closes at once.
 */
package com.alibaba.taurus.im.combinemsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.impl.LocalTextContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import taurus.AppContext2;
import taurus.CombineMessageStore;
import taurus.R;
import taurus.ServiceLocator;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CombineMessageDetailActivityTest {

    private static Message message(String text, long createdAt, int recallStatus) {
        MessageContent content = new LocalTextContent(text);
        return (Message) Proxy.newProxyInstance(Message.class.getClassLoader(), new Class[]{Message.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "messageContent":
                            return content;
                        case "createdAt":
                            return createdAt;
                        case "recallStatus":
                        case "shieldStatus":
                            return "recallStatus".equals(method.getName()) ? recallStatus : 0;
                        case "senderId":
                            return 7L;
                        case "conversation":
                            return Proxy.newProxyInstance(Conversation.class.getClassLoader(), new Class[]{Conversation.class},
                                    (conversation, call, callArgs) -> "conversationId".equals(call.getName()) ? "300" : null);
                        default:
                            return null;
                    }
                });
    }

    @Test
    public void cardShowsItsTextMessagesInSendOrder() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        // The contact module answers profile lookups; rows of unknown senders stay as they are.
        ServiceLocator.register(ContactInterface.class, new ContactInterface());
        // The IM engine stored the card's messages when the card arrived.
        CombineMessageStore.getInstance().saveMessages("300", 42L, Arrays.asList(
                message("second", 20L, 0), message("recalled", 15L, 1), message("first", 10L, 0)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CombineMessageDetailActivity.class)
                .putExtra("cid", "300").putExtra("cardMsgId", "42");

        CombineMessageDetailActivity page = Robolectric.buildActivity(CombineMessageDetailActivity.class, intent)
                .setup().get();

        RecyclerView list = page.findViewById(R.id.rv_combine_message_detail);
        CombineMessageDetailAdapter adapter = (CombineMessageDetailAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("first", ((MessageContent.TextContent) adapter.getMessages().get(0).messageContent()).text());
        assertEquals("second", ((MessageContent.TextContent) adapter.getMessages().get(1).messageContent()).text());

        CombineMessageDetailActivity bad = Robolectric.buildActivity(CombineMessageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CombineMessageDetailActivity.class)).setup().get();
        assertTrue(bad.isFinishing());
    }

    @Test
    public void eachRowKeepsItsOwnTextWhenShownAgain() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        // The sender's profile is in the contact cache, so each row is bound at once.
        ServiceLocator.register(ContactInterface.class, new ContactInterface() {
            @Override
            public UserProfileObject getUserProfileFromCache(long uid) {
                UserProfileObject profile = new UserProfileObject();
                profile.uid = uid;
                profile.nick = "Sender";
                profile.realName = "Sender";
                return profile;
            }
        });
        // "Aa" and "BB" are different texts with the same String hash code.
        CombineMessageStore.getInstance().saveMessages("301", 43L, Arrays.asList(
                message("Aa", 10L, 0), message("BB", 20L, 0)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CombineMessageDetailActivity.class)
                .putExtra("cid", "301").putExtra("cardMsgId", "43");
        CombineMessageDetailActivity page = Robolectric.buildActivity(CombineMessageDetailActivity.class, intent)
                .setup().get();
        RecyclerView list = page.findViewById(R.id.rv_combine_message_detail);
        CombineMessageDetailAdapter adapter = (CombineMessageDetailAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.bindViewHolder(adapter.createViewHolder(list, 0), i);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The first row scrolls back into view.
        CombineMessageDetailAdapter.Companion.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Aa", row.getContent().getText().toString());
    }
}
