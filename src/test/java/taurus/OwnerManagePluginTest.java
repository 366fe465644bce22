/*
 * Group management row of the group settings page: a tap opens the group management page
 * (ModularConversationOwnerManagerActivity) through the NAVIGATOR artifact and its navigation hook,
 * with the group on the intent.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.dingtalkim.activities.ModularConversationOwnerManagerActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.impl.ConversationImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OwnerManagePluginTest {

    @Test
    public void tapOpensTheGroupManagementPageWithTheGroup() {
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        // The app's plug-in registry, as LauncherApplication.attachBaseContext builds it; it serves UserEngineInterface.
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OwnerManagePlugin plugin = new OwnerManagePlugin();
        plugin.pluginContext = new BaseMenuPlugin.PluginContext(activity, new ConversationImpl("cid$21", 2));
        View row = plugin.createView();

        // The tap lands on the row around its title.
        ((View) row.findViewById(R.id.menu_item_title).getParent()).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModularConversationOwnerManagerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cid$21", ((Conversation) opened.getSerializableExtra("conversation")).conversationId());
    }
}
