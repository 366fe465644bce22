/*
 * Quit group row of the group settings page: a member confirms, the quit system message is
 * built and the conversation is left silently (the IM server, not reachable here, refuses, and the
 * row comes back for a retry); a strict group cannot be quit; the owner picks a new owner first,
 * and the transfer is stored in the conversation once the server accepts it.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.impl.ConversationImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class QuitGroupMenuPluginTest {

    private AppCompatActivity activity;
    private long me;
    private final List<Message> notices = new ArrayList<>();
    private final List<Long> newOwners = new ArrayList<>();

    @Before
    public void setUp() {
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        // The app's plug-in registry, as LauncherApplication.attachBaseContext builds it; it serves UserEngineInterface.
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
                Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        activity = controller.setup().get();
        me = UserEngineInterface.getInterfaceImpl().getCurrentUid();
    }

    /** A group owned by owner; extension holds its groupType / interconnection entries. */
    private ConversationImpl group(long owner, Map<String, String> extension) {
        return new ConversationImpl("cid$17", 2) {
            @Override
            public long getOwnerId() {
                return owner;
            }

            @Override
            public synchronized Map<String, String> extension() {
                return extension;
            }

            @Override
            public synchronized String extension(String key) {
                return extension.get(key);
            }

            @Override
            public void quitSilent(Message notice, Callback<Void> callback) {
                notices.add(notice);
                super.quitSilent(notice, callback);
            }

            @Override
            public void updateOwner(long ownerId, Message notice, Callback<Void> callback) {
                // the IM server accepts the transfer
                notices.add(notice);
                newOwners.add(ownerId);
                callback.onSuccess(null);
            }
        };
    }

    private QuitGroupMenuPlugin plugin(ConversationImpl group) {
        QuitGroupMenuPlugin plugin = new QuitGroupMenuPlugin();
        plugin.pluginContext = new BaseMenuPlugin.PluginContext(activity, group);
        plugin.createView();
        return plugin;
    }

    @Test
    public void memberQuitsSilentlyWithTheQuitNotice() {
        QuitGroupMenuPlugin plugin = plugin(group(me + 7, new HashMap<>()));
        TextView button = plugin.getQuitButton();
        assertTrue(button.isEnabled());

        button.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, notices.size());
        assertEquals("im_quit_group", notices.get(0).extension("template"));
        // without the IM server the quit fails and the row can be tapped again
        assertEquals("IM server not reachable", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void strictGroupCannotBeQuit() {
        Map<String, String> extension = new HashMap<>();
        extension.put("groupType", "0");
        QuitGroupMenuPlugin plugin = plugin(group(me + 7, extension));

        assertFalse(plugin.getQuitButton().isEnabled());
        TextView tip = plugin.getContentView().findViewById(R.id.tv_quit_disable_tip_plugin);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.im_strict_group_setting_quit_tips), tip.getText().toString());
    }

    @Test
    public void ownerHandsTheGroupToTheChosenMember() {
        Map<String, String> extension = new HashMap<>();
        extension.put("interconnection", "{\"domain\":\"partner\"}");
        ConversationImpl group = group(me, extension);
        QuitGroupMenuPlugin plugin = plugin(group);

        plugin.getQuitButton().performClick();
        AlertDialog transfer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.conversation_transmit),
                transfer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // the member chooser's reply
        UserIdentityObject chosen = new UserIdentityObject();
        chosen.uid = 42L;
        ArrayList<UserIdentityObject> chosenList = new ArrayList<>();
        chosenList.add(chosen);
        Intent reply = new Intent(QuitGroupMenuPlugin.FILTER_MEMBER_CHOOSE);
        reply.putExtra("activity_identify", QuitGroupMenuPlugin.ACTIVITY_IDENTIFY_TRANSMIT);
        reply.putParcelableArrayListExtra("choose_user_identities", chosenList);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(reply);
        ShadowLooper.idleMainLooper();

        assertEquals(1, newOwners.size());
        assertEquals(42L, (long) newOwners.get(0));
        assertEquals("im_transmit_group_owner", notices.get(0).extension("template"));
        assertEquals("42", group.localExtras("owner_id"));
        assertEquals(activity.getString(R.string.conversation_transmit_success), ShadowToast.getTextOfLatestToast());
    }
}
