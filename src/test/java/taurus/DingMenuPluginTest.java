/*
 * Message -> ding: the message menu's ding plug-in ("im_chat_menu_ding_gb") offers the tenant's
 * DING entry on a text message the user sent in a single chat, never on the peer's message; picking
 * it checks the peer with the ding service, and a peer that may not be dinged gets the check-failure
 * toast instead of the ding page.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.alibaba.taurus.im.DingService;
import com.alibaba.taurus.im.base.model.ding.DingReceiverCheckModel;
import com.alibaba.wukong.im.Conversation;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DingMenuPluginTest {

    private static Message sentText(final Conversation chat, final long sender) {
        return new MessageImpl(new LocalTextContent("please review")) {
            @Override
            public Conversation conversation() {
                return chat;
            }

            @Override
            public long senderId() {
                return sender;
            }

            @Override
            public MessageStatus status() {
                return MessageStatus.SENT;
            }
        };
    }

    @Test
    public void dingEntryChecksThePeerFirst() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        // The ding module's receiver check: the peer may not be dinged.
        ServiceLocator2.register(DingService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DingService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("checkDingReceivers")) {
                        DingReceiverCheckModel peer = new DingReceiverCheckModel();
                        peer.receiverId = ((List<?>) args[0]).get(0).toString();
                        peer.canOperation = false;
                        ((ResultCallback<List<DingReceiverCheckModel>>) args[1]).onSuccess(Collections.singletonList(peer));
                    }
                    return null;
                }));
        Activity chatPage = Robolectric.buildActivity(Activity.class).setup().get();
        final long me = AccountProvider.getCurrentUserId();
        Conversation chat = new ConversationImpl("1:2", 1) {
            @Override
            public long getPeerId() {
                return me + 1;
            }
        };
        DingMenuPlugin plugin = new DingMenuConfig();

        assertNull(plugin.getMenu(chatPage, chat, sentText(chat, me + 1)));
        Message mine = sentText(chat, me);
        MenuAction entry = plugin.getMenu(chatPage, chat, mine);
        assertEquals(DingMenuPlugin.DING_MENU_ID, entry.id);
        assertEquals(chatPage.getString(R.string.ding_alias), entry.name);
        plugin.getMenuHandler(entry).handle(chatPage, chat, mine, me, null, entry);

        ShadowLooper.idleMainLooper();
        assertEquals(chatPage.getString(R.string.ding_send_check_fail), ShadowToast.getTextOfLatestToast());
    }
}
