/*
 * Pick meeting members from a group chat: the phone-conference page opened from a group
 * chat, before the call, opens the group's member page from its add tile, through the IM module's
 * member-page entry and the navigator's group member route; the members picked there and
 * confirmed come back to the conference page, which lists them as the people to call.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.alibaba.android.dingtalkim.activities.ModularMemberActivity;
import com.alibaba.android.teleconf.activities.TeleConfRunningActivity;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConfGroupMemberPickTest {

    private ActivityController<TeleConfRunningActivity> screen;
    private long me;

    @Before
    public void setUp() {
        // the contact module answers the members' profiles from its profile store; the IM module's
        // implementation, as its first start phase publishes it
        me = TestSupport.signIn();
        TestSupport.saveGroupProfiles(me);
    }

    @After
    public void tearDown() {
        // The conference page's broadcast receivers outlive the test unless it is destroyed.
        if (screen != null) {
            screen.destroy();
        }
        LoginManager.getInstance().logout();
        TestSupport.restoreGroup("cid$21");
    }

    @Test
    public void membersPickedFromTheGroupAreTheOnesToCall() throws Exception {
        TestSupport.serveGroup("cid$21", me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleConfRunningActivity.class)
                .putExtra("conference_from_home", false)
                .putExtra("isFromService", false)
                .putExtra("conversation_id", "cid$21")
                .putExtra("conf_next_title", "");
        screen = Robolectric.buildActivity(TeleConfRunningActivity.class, intent).setup();
        TeleConfRunningActivity conference = screen.get();
        ShadowLooper.idleMainLooper();
        TeleConferenceAdapter tiles = (TeleConferenceAdapter) ((GridView) conference
                .findViewById(ResourceIds4.IdRes.grid_avatars)).getAdapter();
        CallStatus addTile = null;
        for (int i = 0; i < tiles.getCount(); i++) {
            if (tiles.getItemAt(i).getState() == 16) {
                addTile = tiles.getItemAt(i);
            }
        }
        assertNotNull(addTile);
        while (shadowOf(conference).getNextStartedActivity() != null) {
            // only the page the add tile opens is looked at
        }
        conference.onAvatarItemClick(addTile);

        // the group's member page, for this group, with the meeting's title
        Intent opened = shadowOf(conference).getNextStartedActivity();
        assertEquals(ModularMemberActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cid$21", opened.getStringExtra("conversation_id"));
        ModularMemberActivity page = Robolectric.buildActivity(ModularMemberActivity.class, opened).setup().get();
        assertEquals(conference.getString(ResourceIds4.StringRes.conf_txt_create_call_from_conv_title), page.getTitle().toString());
        ChooseArgs args = TestSupport.groupMembers(page);
        assertEquals(3, args.members().size());

        // Amy is picked and the pick confirmed
        TestSupport.pickAndConfirm(page, args, me + 2);

        List<Long> toCall = new ArrayList<>();
        for (int i = 0; i < tiles.getCount(); i++) {
            CallStatus tile = tiles.getItemAt(i);
            if (tile.getState() != 16 && tile.userIdentity != null) {
                toCall.add(tile.userIdentity.uid);
            }
        }
        assertEquals(List.of(me + 2), toCall);
        assertTrue(page.isFinishing());
    }
}
