/*
 * Group name row of the group settings page: the row shows the group's title; a click asks
 * for the new name and sends the rename to the conversation, and a rename the IM server refuses
 * ends in the "update title error" toast. Where only the owner may rename, another member's click
 * asks nothing.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.impl.ConversationImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GroupNamePluginTest {

    private final List<String> renames = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View row(boolean onlyOwnerModifiable) {
        ConversationImpl group = new ConversationImpl("cid$2", 2) {
            @Override
            public String title() {
                return "Team";
            }

            @Override
            public String originalTitle() {
                return "Team";
            }

            @Override
            public boolean getOnlyOwnerModifiable() {
                return onlyOwnerModifiable;
            }

            @Override
            public void updateTitle(String newTitle, Message notice, Callback<Void> callback) {
                renames.add(newTitle);
                callback.onException("NO_SERVER", "refused");
            }
        };
        GroupNamePlugin plugin = new GroupNamePlugin();
        plugin.pluginContext = new BaseMenuPlugin.PluginContext(activity, group);
        return plugin.createView();
    }

    @Test
    public void clickRenamesTheGroupThroughTheConversation() {
        View row = row(false);
        assertEquals("Team", ((TextView) row.findViewById(R.id.menu_item_desc)).getText().toString());

        row.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("Team", input.getText().toString());
        input.setText("Team B");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("[Team B]", renames.toString());
        assertEquals(activity.getString(R.string.update_title_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerOnlyGroupIgnoresAnotherMembersClick() {
        row(true).performClick();
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
