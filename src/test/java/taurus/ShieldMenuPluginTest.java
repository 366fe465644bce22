/*
 * Shield/report: the message menu's shield plug-in ("im_chat_msg_menu_shield") offers Shield
 * (type 16) to the owner of a group on a member's message, and not to a plain member; once the
 * owner confirms, the message is marked shielded on this device and recalled through the IM engine
 * (which, without a server here, reports that it cannot reach it). A merged-forward card whose
 * combined messages this device does not keep is offered Shield too.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.impl.ConversationImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ShieldMenuPluginTest {

    /** A group as the IM engine syncs it: its owner comes from the server. */
    private static ConversationImpl group(long owner) {
        return new ConversationImpl("300", 2) {
            @Override
            public long getOwnerId() {
                return owner;
            }
        };
    }

    @Test
    public void ownerShieldsAMembersMessage() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        long me = AccountProvider.getCurrentUserId();
        ConversationImpl group = group(me);
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        Message message = builder.buildTextMessage("wrong file, sorry");
        builder.appendAttributes(message, me + 1, null);
        message.sendToLocal(group, true, null);
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
                Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity chat = controller.setup().get();
        ShieldMenuPlugin plugin = new ShieldMenuConfig();

        assertNull(plugin.getMenu(chat, group(me + 2), message));
        MenuAction entry = plugin.getMenu(chat, group, message);
        assertEquals(16, entry.id);
        plugin.getMenuHandler(entry).handle(chat, group, message, 0L, null, entry);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("1", message.localExtras().get("message_is_shield"));
        assertEquals("IM server not reachable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerIsOfferedShieldOnAMergedForwardCardWhoseMessagesAreNotKept() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        long me = AccountProvider.getCurrentUserId();
        ConversationImpl group = group(me);
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        Message card = builder.buildMessage(builder.buildCustomMessageContent(6005, 6005, null, 0, new java.util.HashMap<>()));
        builder.appendAttributes(card, me + 1, null);
        card.sendToLocal(group, true, null);
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).get();

        MenuAction entry = new ShieldMenuConfig().getMenu(chat, group, card);

        assertEquals(16, entry.id);
    }
}
