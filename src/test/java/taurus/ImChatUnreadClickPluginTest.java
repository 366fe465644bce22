/*
 * Read receipts: tapping a message's read count ("im_chat_unread_click") in a group that has
 * turned read status off only tells the user so; and the @-mention read receipts kept in the
 * MessageRead table are what ChatAtReadStatusManager answers for a sent message once it has loaded
 * them at start (ImPhase2_3Activator calls init); tapping the read count of a file message opens the
 * read/unread list of that message, which shows the receivers the IM SDK answers by their names;
 * the read count of a ding message opens the ding's receivers by their read state.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.bee.DBManager;
import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.ding.model.createding.DingReadInfoModel;
import com.alibaba.taurus.im.db.MessageReadEntity;
import com.alibaba.taurus.im.unread.ReadUnReadListActivity;
import com.alibaba.taurus.im.unread.ReadUnReadListParams;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.AtMeStatusObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageReceiver;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.impl.LocalCustomContent;
import com.alibaba.wukong.im.impl.LocalTextContent;
import com.alibaba.wukong.im.impl.MessageImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ImChatUnreadClickPluginTest {

    private Activity activity;

    @Before
    public void start() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        DBManager.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A message of a group chat as the IM engine hands it out. */
    private static Message groupMessage(final Conversation group, final long id, final int unread) {
        return new MessageImpl(new LocalTextContent("@Tom the report")) {
            @Override
            public long messageId() {
                return id;
            }

            @Override
            public Conversation conversation() {
                return group;
            }

            @Override
            public MessageStatus status() {
                return MessageStatus.SENT;
            }

            @Override
            public int unReadCount() {
                return unread;
            }

            @Override
            public int receiverCount() {
                return 2;
            }

            @Override
            public Map<Long, String> atOpenIds() {
                Map<Long, String> at = new HashMap<>();
                at.put(7L, "Tom");
                return at;
            }
        };
    }

    @Test
    public void groupWithReadStatusOffOnlyTellsTheUser() {
        Conversation closed = new ConversationImpl("300", 2) {
            @Override
            public int getReadStatusType() {
                return 1;
            }
        };
        ImChatUnreadClickPlugin plugin = new RawConfigCarrier28();
        plugin.setMessage(groupMessage(closed, 41L, 1));

        assertTrue(plugin.isVisible());
        assertTrue(plugin.handleClick(activity));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.im_group_read_status_closed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedAtReadReceiptsAreAnswered() throws Exception {
        Conversation group = new ConversationImpl("301", 2);
        ImDataSourceRegistry.Companion.getInstance().getMessageReadDataSource().saveMessageReadInfos(Collections.singletonList(
                new MessageReadEntity("301", "42", "[{\"openId\":7,\"readStatus\":2}]", System.currentTimeMillis())));
        ChatAtReadStatusManager manager = ChatAtReadStatusManager.Companion.getLazyInstance();
        Message sent = groupMessage(group, 42L, 1);

        manager.init();
        List<AtMeStatusObject> statuses = Collections.emptyList();
        for (int i = 0; i < 50 && statuses.isEmpty(); i++) {
            Thread.sleep(100);
            statuses = manager.getAtReadStatus(sent);
        }

        assertEquals(1, statuses.size());
        assertEquals(7L, statuses.get(0).openId);
        assertEquals(Message.ReadStatus.READ.typeValue(), statuses.get(0).readStatus);
    }

    /** A sent group message that @-mentions Tom (7) and Jerry (9); the IM SDK answers its receivers. */
    private static Message mentioning(final Conversation group, final long id, final MessageReceiver... receivers) {
        return new MessageImpl(new LocalTextContent("@Tom @Jerry the report")) {
            @Override
            public long messageId() {
                return id;
            }

            @Override
            public Conversation conversation() {
                return group;
            }

            @Override
            public MessageStatus status() {
                return MessageStatus.SENT;
            }

            @Override
            public int unReadCount() {
                return 1;
            }

            @Override
            public int receiverCount() {
                return 2;
            }

            @Override
            public Map<Long, String> atOpenIds() {
                Map<Long, String> at = new HashMap<>();
                at.put(7L, "Tom");
                at.put(9L, "Jerry");
                return at;
            }

            @Override
            public void unreadMembers(Callback<List<MessageReceiver>> callback) {
                callback.onSuccess(Arrays.asList(receivers));
            }
        };
    }

    private static List<AtMeStatusObject> atReadStatus(ChatAtReadStatusManager manager, Message sent) throws InterruptedException {
        List<AtMeStatusObject> statuses = Collections.emptyList();
        for (int i = 0; i < 50 && statuses.isEmpty(); i++) {
            Thread.sleep(100);
            statuses = manager.getAtReadStatus(sent);
        }
        return statuses;
    }

    @Test
    public void aMentionedMemberWhoReadIsAnsweredAsRead() throws Exception {
        ChatAtReadStatusManager manager = ChatAtReadStatusManager.Companion.getLazyInstance();
        Message sent = mentioning(new ConversationImpl("303", 2), 44L,
                receiver(7L, Message.ReadStatus.READ), receiver(9L, Message.ReadStatus.UNREAD));

        manager.syncMessageReadStatus(sent, true);
        List<AtMeStatusObject> statuses = atReadStatus(manager, sent);

        assertEquals(1, statuses.size());
        assertEquals(7L, statuses.get(0).openId);
        assertEquals(Message.ReadStatus.READ.typeValue(), statuses.get(0).readStatus);
    }

    @Test
    public void aMentionedMemberAlreadyStoredAsReadIsKeptOnce() throws Exception {
        ImDataSourceRegistry.Companion.getInstance().getMessageReadDataSource().saveMessageReadInfos(Collections.singletonList(
                new MessageReadEntity("304", "45", "[{\"openId\":7,\"readStatus\":2}]", System.currentTimeMillis())));
        ChatAtReadStatusManager manager = ChatAtReadStatusManager.Companion.getLazyInstance();
        Message sent = mentioning(new ConversationImpl("304", 2), 45L,
                receiver(7L, Message.ReadStatus.READ), receiver(9L, Message.ReadStatus.UNREAD));

        // Jerry has not read yet, so the receipts are asked again; Tom's comes back once more.
        manager.syncMessageReadStatus(sent, true);
        List<AtMeStatusObject> statuses = atReadStatus(manager, sent);

        assertEquals(1, statuses.size());
        assertEquals(7L, statuses.get(0).openId);
    }

    @Test
    public void aForcedSyncAfterOneAnsweredFromTheStoreAsksAgain() throws Exception {
        MessageReadDataSource store = ImDataSourceRegistry.Companion.getInstance().getMessageReadDataSource();
        store.saveMessageReadInfos(Collections.singletonList(
                new MessageReadEntity("305", "46", "[{\"openId\":7,\"readStatus\":2}]", System.currentTimeMillis())));
        ChatAtReadStatusManager manager = ChatAtReadStatusManager.Companion.getLazyInstance();
        Message sent = mentioning(new ConversationImpl("305", 2), 46L,
                receiver(7L, Message.ReadStatus.READ), receiver(9L, Message.ReadStatus.READ));

        // Tom is stored as read, so this sync is answered from the store without asking the SDK.
        manager.syncMessageReadStatus(sent, false);
        // A forced sync (a tap on the read count) then asks the SDK and stores that Jerry has read too.
        String stored = "";
        for (int i = 0; i < 50 && !stored.contains("\"openId\":9"); i++) {
            manager.syncMessageReadStatus(sent, true);
            Thread.sleep(100);
            stored = store.getMessageReadInfo("305", "46").getReadStatusInfo();
        }

        assertTrue(stored, stored.contains("\"openId\":9"));
    }

    /** A receiver of a sent message as the IM SDK answers it: known by open id only. */
    private static MessageReceiver receiver(final long openId, final Message.ReadStatus status) {
        return new MessageReceiver() {
            @Override
            public com.alibaba.wukong.im.User user() {
                return new com.alibaba.wukong.im.adapter.user.UserImpl(openId);
            }

            @Override
            public Message.ReadStatus readStatus() {
                return status;
            }

            @Override
            public Message.ClickStatus clickStatus() {
                return Message.ClickStatus.DELIVERED;
            }
        };
    }

    @Test
    public void readCountOpensTheMessagesReadAndUnreadMembers() throws Exception {
        Router.init(RuntimeEnvironment.getApplication());
        Object savedUsers = ServiceLocator2.getService(UserLookupService.class);
        // the user service knows the receivers by their open ids
        ServiceLocator2.register(UserLookupService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UserLookupService.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("getUsersByIds")) {
                        return null;
                    }
                    List<User> users = new ArrayList<>();
                    for (Object id : (List<?>) args[0]) {
                        User user = new User();
                        user.uid = (String) id;
                        user.name = "7".equals(id) ? "Tom" : "Jerry";
                        users.add(user);
                    }
                    return users;
                }));
        try {
            final Conversation group = new ConversationImpl("302", 2);
            Message file = new MessageImpl(new LocalCustomContent(0, 501, "http://files/report.pdf", 10L, null)) {
                @Override
                public long messageId() {
                    return 43L;
                }

                @Override
                public Conversation conversation() {
                    return group;
                }

                @Override
                public void unreadMembers(Callback<List<MessageReceiver>> callback) {
                    callback.onSuccess(Arrays.asList(receiver(7L, ReadStatus.READ), receiver(8L, ReadStatus.UNREAD)));
                }
            };
            ImChatUnreadClickPlugin plugin = new RawConfigCarrier28();
            plugin.setMessage(file);
            assertTrue(plugin.handleClick(activity));

            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(ReadUnReadListActivity.class.getName(), opened.getComponent().getClassName());
            ReadUnReadListParams params = opened.getParcelableExtra("ImReadUnReadListParams");
            assertEquals("302", params.conversationId);
            assertEquals("43", params.messageId);

            ReadUnReadListActivity page = Robolectric.buildActivity(ReadUnReadListActivity.class, opened).setup().get();
            ListView read = page.findViewById(R.id.lv_read);
            ListView unread = page.findViewById(R.id.lv_unread);
            for (int i = 0; i < 50 && read.getAdapter().getCount() == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, read.getAdapter().getCount());
            assertEquals("Tom", read.getAdapter().getItem(0));
            assertEquals(1, unread.getAdapter().getCount());
            assertEquals("Jerry", unread.getAdapter().getItem(0));
        } finally {
            ServiceLocator2.unregister(UserLookupService.class);
            if (savedUsers != null) {
                ServiceLocator2.register(UserLookupService.class, savedUsers);
            }
        }
    }

    private static User user(String name) {
        User user = new User();
        user.name = name;
        return user;
    }

    @Test
    public void readCountOfADingShowsTheDingsReaders() throws Exception {
        Router.init(RuntimeEnvironment.getApplication());
        Object savedDing = ServiceLocator2.get(DingInnerService.class);
        // the ding service answers the ding's receivers (not the chat message's) by read state
        ServiceLocator2.register(DingInnerService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DingInnerService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("queryDingReadInfo") && "d9".equals(args[0])) {
                        DingReadInfoModel model = new DingReadInfoModel();
                        model.readList = Collections.singletonList(user("Tom"));
                        model.unreadList = Collections.singletonList(user("Jerry"));
                        ((ResultCallback) args[1]).onSuccess(model);
                    }
                    return null;
                }));
        try {
            final Conversation group = new ConversationImpl("303", 2);
            Message ding = new MessageImpl(new LocalTextContent("DING")) {
                @Override
                public long messageId() {
                    return 44L;
                }

                @Override
                public Conversation conversation() {
                    return group;
                }

                @Override
                public synchronized Map<String, String> privateExtension() {
                    Map<String, String> extension = new HashMap<>();
                    extension.put("msgType", "ding");
                    extension.put("dingId", "d9");
                    extension.put("readInfo", "{\"readCount\":1}");
                    return extension;
                }
            };
            ImChatUnreadClickPlugin plugin = new RawConfigCarrier28();
            plugin.setMessage(ding);
            assertTrue(plugin.handleClick(activity));

            Intent opened = shadowOf(activity).getNextStartedActivity();
            ReadUnReadListActivity page = Robolectric.buildActivity(ReadUnReadListActivity.class, opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ListView read = page.findViewById(R.id.lv_read);
            ListView unread = page.findViewById(R.id.lv_unread);
            assertEquals(1, read.getAdapter().getCount());
            assertEquals("Tom", read.getAdapter().getItem(0));
            assertEquals(1, unread.getAdapter().getCount());
            assertEquals("Jerry", unread.getAdapter().getItem(0));
        } finally {
            ServiceLocator2.unregister(DingInnerService.class);
            if (savedDing != null) {
                ServiceLocator2.register(DingInnerService.class, savedDing);
            }
        }
    }
}
