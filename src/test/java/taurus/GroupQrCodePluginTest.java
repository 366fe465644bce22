/*
 * Group QR code row of the group settings page: for the group's owner the row shows and a
 * click opens the group QR code page for that conversation, with the group's id, name and size;
 * for an ordinary member of a group whose QR sharing is switched off the row stays hidden.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.permission.PermissionObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GroupQrCodePluginTest {

    private static final long ME = 42L;

    private Activity activity;

    @Before
    public void setUp() {
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface() {
            @Override
            public long getCurrentUid() {
                return ME;
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private GroupQrCodePlugin plugin(long ownerId, Integer shareStatus) {
        ConversationImpl group = new ConversationImpl("cid$1", 2) {
            @Override
            public long getOwnerId() {
                return ownerId;
            }

            @Override
            public String title() {
                return "Team";
            }

            @Override
            public PermissionObject getPermissionObject(String permissionGroup) {
                return shareStatus == null ? null : new PermissionObject(permissionGroup, shareStatus);
            }
        };
        GroupQrCodePlugin plugin = new GroupQrCodePlugin();
        plugin.pluginContext = new BaseMenuPlugin.PluginContext(activity, group);
        return plugin;
    }

    @Test
    public void ownerSeesTheRowAndOpensTheGroupQrCode() {
        View row = plugin(ME, 0).createView();

        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(activity.getString(R.string.dt_im_group_share_title),
                ((TextView) row.findViewById(R.id.tv_group_share)).getText().toString());
        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationNavigator.GROUP_QRCODE_URL, opened.getDataString());
        assertEquals("cid$1", opened.getStringExtra("groupId"));
        assertEquals("Team", opened.getStringExtra("groupName"));
    }

    @Test
    public void memberOfAGroupWithSharingOffDoesNotSeeTheRow() {
        assertEquals(View.GONE, plugin(7L, 0).createView().getVisibility());
    }
}
