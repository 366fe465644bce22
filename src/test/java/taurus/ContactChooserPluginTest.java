/*
 * Invite members: the conference's contact chooser plug-in (registered for
 * "tele_conf_choose_contact_dt_app") opens the contact picker with a request built from the invite
 * request and the chosen users: multi-select, the count limit and its tip, the users already in,
 * and, for a conversation, that conversation's member page without the organization view.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ContactChooserPluginTest {

    @Test
    public void showOpensPickerWithInviteRequest() {
        final List<ContactChooseRequest> opened = new ArrayList<>();
        ServiceLocator2.register(ContactInterface.class, new ContactInterface() {
            @Override
            public void navToChoosePage(Activity activity, ContactChooseRequest request) {
                opened.add(request);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactChooserPlugin plugin = new ContactChooserConfigPlugin();
        InviteRequest request = new InviteRequest();
        request.maxCount = 50;
        request.conversationId = "cid-1";

        plugin.show(activity, request);
        assertTrue(opened.isEmpty());

        ConfMemberSelector.ChooseParams params = new ConfMemberSelector.ChooseParams();
        params.selectedUsers = new ArrayList<>();
        params.selectedUsers.add(new UserIdentityObject());
        params.uncheckedUsers = new ArrayList<>();
        plugin.setParams(params);
        plugin.show(activity, request);

        assertEquals(1, opened.size());
        ContactChooseRequest built = opened.get(0);
        assertEquals(0, built.getChooseMode());
        assertEquals(50, built.getChooseCountLimit());
        assertEquals(activity.getString(R.string.conference_choose_limit, 50), built.getChooseLimitTips());
        assertEquals(activity.getString(R.string.dt_conference_select_member_title), built.getTitle());
        assertEquals(1, built.getSelectedUserList().size());
        assertEquals("cid-1", built.getConversationId());
        assertEquals(ContactChooseRequest.FRAGMENT_KEY_CONVERSATION_MEMBER, built.getInitFragmentKey());
        assertFalse(built.isShowOrganization());
        assertTrue(built.getThroughBundle().getBoolean("intent_key_show_conference_room"));
    }
}
