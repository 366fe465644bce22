/*
 * Special-focus messages: the special-focus page of a conversation asks the IM message
 * service for the last week's messages (at most 100) of the users the signed-in user follows
 * specially, leaves out system messages and lists the others with a one-line summary each; a tap
 * on one opens its chat at that message.
 */
package com.alibaba.taurus.dingtalkadapter.im.special;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.activities.ModularChatMsgActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageService;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.impl.LocalTextContent;
import com.alibaba.wukong.im.impl.MessageServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import taurus.AppContext2;
import taurus.R;
import taurus.ServiceLocator;
import taurus.SpecialFocusModelManager;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SpecialFocusUserActivityTest {

    private static Message message(MessageContent content, long senderId, Message.CreatorType creator) {
        return message(content, senderId, creator, null, 0L);
    }

    private static Message message(MessageContent content, long senderId, Message.CreatorType creator,
            Conversation conversation, long messageId) {
        long createdAt = System.currentTimeMillis() - 60_000L;
        return (Message) Proxy.newProxyInstance(Message.class.getClassLoader(), new Class[]{Message.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "messageContent":
                            return content;
                        case "senderId":
                            return senderId;
                        case "createdAt":
                            return createdAt;
                        case "creatorType":
                            return creator;
                        case "conversation":
                            return conversation;
                        case "messageId":
                            return messageId;
                        default:
                            return method.getReturnType() == int.class ? 0 : method.getReturnType() == long.class
                                    ? 0L : method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    @After
    public void restoreEngine() {
        IMModule.getInstance().registerService(MessageService.class, MessageServiceImpl.getInstance());
        SpecialFocusModelManager.Companion.getInstance().getSpecialFocusUserIds().clear();
    }

    @Test
    public void followedUsersMessagesAreListedWithoutSystemOnes() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator.register(ContactInterface.class, new ContactInterface());
        SpecialFocusModelManager.Companion.getInstance().getSpecialFocusUserIds().addAll(Arrays.asList("1001", "1002"));
        List<Object[]> asked = new ArrayList<>();
        // The IM engine's message store of conversation 300: two messages of followed users and a
        // system notice among them.
        List<Message> stored = Arrays.asList(
                message(new LocalTextContent("meeting at ten"), 1001L, Message.CreatorType.SELF),
                message(new LocalTextContent("1002 joined the group"), 1002L, Message.CreatorType.SYSTEM),
                message(new LocalTextContent("report sent"), 1002L, Message.CreatorType.SELF));
        IMModule.getInstance().registerService(MessageService.class, (MessageService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{MessageService.class}, (proxy, method, args) -> {
                    if ("listSpecialFocusUserMessages".equals(method.getName())) {
                        asked.add(args);
                        @SuppressWarnings("unchecked")
                        Callback<List<Message>> callback = (Callback<List<Message>>) args[4];
                        callback.onSuccess(stored);
                    }
                    return null;
                }));
        Bundle extras = new Bundle();
        extras.putString("conversation_title", "Project team");
        extras.putString("conversation_id", "300");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialFocusUserActivity.class)
                .putExtra("start_special_focus_Bundle", extras);

        SpecialFocusUserActivity page = Robolectric.buildActivity(SpecialFocusUserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(1, asked.size());
        assertEquals("300", asked.get(0)[0]);
        assertEquals(100, asked.get(0)[2]);
        assertEquals(Arrays.asList("1001", "1002"), asked.get(0)[3]);
        RecyclerView list = page.findViewById(R.id.special_focus_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("meeting at ten", content(list, 0));
        assertEquals("report sent", content(list, 1));
    }

    @Test
    public void tappingAMessageOpensItsChatAtTheMessage() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator.register(ContactInterface.class, new ContactInterface());
        SpecialFocusModelManager.Companion.getInstance().getSpecialFocusUserIds().add("1001");
        Message stored = message(new LocalTextContent("meeting at ten"), 1001L, Message.CreatorType.SELF,
                new ConversationImpl("300", 2), 77L);
        IMModule.getInstance().registerService(MessageService.class, (MessageService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{MessageService.class}, (proxy, method, args) -> {
                    if ("listSpecialFocusUserMessages".equals(method.getName())) {
                        @SuppressWarnings("unchecked")
                        Callback<List<Message>> callback = (Callback<List<Message>>) args[4];
                        callback.onSuccess(Arrays.asList(stored));
                    }
                    return null;
                }));
        Bundle extras = new Bundle();
        extras.putString("conversation_id", "300");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialFocusUserActivity.class)
                .putExtra("start_special_focus_Bundle", extras);
        SpecialFocusUserActivity page = Robolectric.buildActivity(SpecialFocusUserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = page.findViewById(R.id.special_focus_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ModularChatMsgActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("300", opened.getStringExtra("conversation_id"));
        assertEquals(77L, opened.getLongExtra("anchor_id", 0L));
    }

    private static String content(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.session_content_tv)).getText().toString();
    }
}
