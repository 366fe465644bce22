/*
 * Call button of the chat title bar (M20): with a call entry registered in the chat's "+" panel
 * (id 1, the video call) the title bar offers the call for a conversation with another user, and a
 * tap hands that conversation to the entry's click listener; a group the user has left offers no
 * call.
 */
package taurus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.impl.ConversationImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ChatTitleCallMenuTest {

    private final List<Conversation> called = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        ServiceLocator2.register(IMInterface.class, new IMInterfaceImpl());
        ImChatServiceImpl chatService = new ImChatServiceImpl();
        ServiceLocator2.register(ImChatService.class, chatService);
        chatService.register(ChatAddMenu.class, new MenuConfigHolder<ChatAddMenu>() {
            @Override
            public ChatAddMenu get() {
                return new ChatAddMenu(1, R.string.icon_videomeeting, "Video call",
                        (context, item, conversation) -> called.add(conversation));
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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
    public void titleCallHandsTheConversationToTheCallEntry() {
        Conversation conversation = group(Conversation.ConversationStatus.NORMAL);
        ChatTitleCallMenu menu = menuFor(conversation);

        assertTrue(menu.isVisible());
        menu.onClick(activity);
        assertSame(conversation, called.get(0));
    }

    @Test
    public void aGroupTheUserHasLeftOffersNoCall() {
        assertFalse(menuFor(group(Conversation.ConversationStatus.QUIT)).isVisible());
    }
}
