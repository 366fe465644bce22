/*
 * Read receipts (M15): tapping a message's read count ("im_chat_unread_click") in a group that has
 * turned read status off only tells the user so; and the @-mention read receipts kept in the
 * MessageRead table are what ChatAtReadStatusManager answers for a sent message once it has loaded
 * them at start (ImPhase2_3Activator calls init).
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.bee.DBManager;
import com.alibaba.taurus.im.db.MessageReadEntity;
import com.alibaba.wukong.im.AtMeStatusObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.impl.ConversationImpl;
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
                new MessageReadEntity("301", "42", "[{\"openId\":7,\"readStatus\":1}]", System.currentTimeMillis())));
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
}
