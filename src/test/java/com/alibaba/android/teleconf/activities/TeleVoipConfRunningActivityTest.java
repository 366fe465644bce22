/*
 * Multi-party VoIP: opened through CallLauncher.goToVoipConfLegacy's link for the caller, with
 * the chosen members, the screen builds the new voice conference with the signed-in user as
 * caller and host and everyone as callees, records it in the shared conference record as a VoIP
 * conference (type 2) and shows the member grid with the caller and the two invitees.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.doraemon.Doraemon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import taurus.CallLauncher;
import taurus.ConfServiceLocator;
import taurus.ConferenceInfo2;
import taurus.R;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;
import taurus.UserProfileEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleVoipConfRunningActivityTest {

    private static UserIdentityObject user(long uid, String nick) {
        UserIdentityObject user = new UserIdentityObject();
        user.uid = uid;
        user.nick = nick;
        user.displayName = nick;
        return user;
    }

    @Test
    public void callerStartsTheVoiceConferenceWithTheChosenMembers() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        // The signed-in user is 501.
        UserProfileEngine.getInstance().setCurrentUid(501L);
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface() {
            @Override
            public long getCurrentUid() {
                return 501L;
            }
        });
        ServiceLocator2.register(ContactInterface.class, new ContactInterface$$Impl() {
            @Override
            public UserProfileExtensionObject getCurrentUserProfileExtentionObject() {
                UserProfileExtensionObject me = new UserProfileExtensionObject();
                me.uid = 501L;
                me.nick = "Me";
                return me;
            }
        });
        // As TelConfInterfaceImpl.onApplicationCreate starts the engine through VoipCallManager and
        // signs the user in; without it the presenter's init reports ACTION_INIT and the screen closes.
        ConfServiceLocator.init(RuntimeEnvironment.getApplication(), null, null);
        ConfServiceLocator.registerUser("dingtalk", "501", "Me", "device-1");
        ArrayList<UserIdentityObject> chosen = new ArrayList<>();
        chosen.add(user(205L, "Zhang San"));
        chosen.add(user(310L, "Li Si"));
        Bundle bundle = new Bundle();
        bundle.putString("conversation_id", "501:group");
        Doraemon.setContext(RuntimeEnvironment.getApplication());

        // The call-type picker opens the page through its link; the link resolves to this screen.
        CallLauncher.goToVoipConfLegacy(RuntimeEnvironment.getApplication(), chosen, bundle);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String screen = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        assertEquals(TeleVoipConfRunningActivity.class.getName(), screen);
        intent.setClassName(RuntimeEnvironment.getApplication(), screen);

        TeleVoipConfRunningActivity page = Robolectric.buildActivity(TeleVoipConfRunningActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(page.isFinishing());
        ConferenceObject conference = ConferenceInfo2.getInstance().toConferenceObject();
        assertEquals(Long.valueOf(501L), conference.callerId);
        assertEquals(Long.valueOf(501L), conference.callHost);
        assertEquals("501:group", conference.conversationId);
        assertEquals(Set.of(501L, 205L, 310L), new HashSet<>(conference.calleeIds));
        assertEquals(2, ConferenceInfo2.getInstance().getConfType());
        assertEquals(3, ((GridView) page.findViewById(R.id.conf_user_grid)).getAdapter().getCount());
    }
}
