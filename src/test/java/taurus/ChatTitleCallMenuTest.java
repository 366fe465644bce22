/*
 * Call button of the chat title bar: with the call entry that the IM start registers in the
 * chat's "+" panel (id 2, the tele conf module's call from a conversation) the title bar offers the
 * call for a conversation with another user, and a tap hands that conversation to the tele conf
 * module, which for a group opens the group's member page to pick whom to call; a group the user
 * has left offers no call. Meeting from a group chat's plus panel: the chat page asks the
 * "im_chat_add_dt_teleconf" plug-in (the prototype the registry creates) for its entries; it wraps
 * the same menu into one entry titled as a video meeting for a group, and tapping it opens the
 * group's member page in the same way.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalkim.activities.ModularMemberActivity;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.impl.ConversationImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ChatTitleCallMenuTest {

    private ConfigService config;
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.signIn();
        ServiceLocator2.register(ImChatService.class, new ImChatServiceImpl());
        new TeleconfAddMenuManager().registerMenu();
        // The group's call entry picks members first instead of the call-type sheet.
        config = TestSupport.pickMembersFirst();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.restoreConfig(config);
        LoginManager.getInstance().logout();
    }

    private ChatTitleCallMenu menuFor(Conversation conversation) {
        ChatTitleCallMenu menu = new ChatTitleCallMenu();
        BaseChatMenu.BindContext context = new BaseChatMenu.BindContext();
        context.activity = activity;
        context.conversation = conversation;
        menu.bindContext(context);
        return menu;
    }

    private static Conversation group(Conversation.ConversationStatus status) {
        return new ConversationImpl("cid$3", 2) {
            @Override
            public long getPeerId() {
                return 77L;
            }

            @Override
            public ConversationStatus status() {
                return status;
            }
        };
    }

    @Test
    public void titleCallOpensTheMemberPickOfTheGroup() {
        Conversation conversation = group(Conversation.ConversationStatus.NORMAL);
        ChatTitleCallMenu menu = menuFor(conversation);

        assertTrue(menu.isVisible());
        menu.onClick(activity);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModularMemberActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cid$3", opened.getStringExtra("conversation_id"));
    }

    @Test
    public void aGroupTheUserHasLeftOffersNoCall() {
        assertFalse(menuFor(group(Conversation.ConversationStatus.QUIT)).isVisible());
    }

    @Test
    public void groupPlusPanelMeetingEntryOpensTheMemberPickOfTheGroup() {
        Conversation group = new ConversationImpl("cid$31", 2);

        TeleconfChatAddPlugin plugin = new ServiceRegistry3.ImChatAddDtTeleconfProvider().create();
        List<ChatActionSheetEntry> entries = plugin.getActionSheets(activity, TestSupport.chatContext(group, group.conversationId()));

        assertEquals(1, entries.size());
        ChatActionSheetEntry entry = entries.get(0);
        assertTrue(entry.isVisible());
        assertEquals(activity.getString(R.string.dt_conference_start_btntitle_videoconf), entry.title);
        entry.clickListener.onClick(null);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModularMemberActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cid$31", opened.getStringExtra("conversation_id"));
    }
}
