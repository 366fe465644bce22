/*
 * Group type row of the group settings page: a strict group, which its admins manage, is
 * named by its kind from the conversation's extension (groupType "0" a department group, "1" a
 * unit group); a plain group shows no row.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wukong.im.impl.ConversationImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GroupTypeMenuPluginTest {

    private Activity activity;

    @Before
    public void setUp() {
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        // The app's plug-in registry, as LauncherApplication.attachBaseContext builds it; it serves IMInterface.
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View row(String groupType) {
        Map<String, String> extension = new HashMap<>();
        if (groupType != null) {
            extension.put("groupType", groupType);
        }
        ConversationImpl group = new ConversationImpl("cid$5", 2) {
            @Override
            public synchronized Map<String, String> extension() {
                return extension;
            }
        };
        GroupTypeMenuPlugin plugin = new GroupTypeMenuPlugin();
        plugin.pluginContext = new BaseMenuPlugin.PluginContext(activity, group);
        return plugin.createView();
    }

    private static String desc(View row) {
        return ((TextView) row.findViewById(R.id.menu_item_desc)).getText().toString();
    }

    @Test
    public void strictGroupsAreNamedByTheirKind() {
        View department = row("0");
        assertEquals(View.VISIBLE, department.getVisibility());
        assertEquals(activity.getString(R.string.im_strict_group_department_type), desc(department));
        assertEquals(activity.getString(R.string.im_strict_group_unit_type), desc(row("1")));
    }

    @Test
    public void plainGroupShowsNoTypeRow() {
        assertEquals(View.GONE, row(null).getVisibility());
    }
}
