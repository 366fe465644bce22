/*
 * Phone conference: opened as CallLauncher.goToConference opens the conference panel with
 * the chosen members, the screen asks the conference server to create the call with the signed-in
 * user as caller and callees self plus the members, and keeps the panel open for the call.
 */
package com.alibaba.android.teleconf.activities;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter;
import com.alibaba.android.teleconf.sdk.idl.model.ConferenceModel;
import com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taurus.R;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;
import taurus.UserProfileEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfRunningActivityTest {

    private final List<ConferenceModel> created = new ArrayList<>();
    private Object realClient;
    private ActivityController<TeleConfRunningActivity> screen;

    @After
    public void tearDown() throws Exception {
        // The screen's broadcast receivers outlive the test unless it is destroyed.
        if (screen != null) {
            screen.destroy();
        }
        clients().remove(ConferenceIService.class);
        if (realClient != null) {
            clients().put(ConferenceIService.class, realClient);
        }
    }

    private static UserIdentityObject user(long uid, String nick) {
        UserIdentityObject user = new UserIdentityObject();
        user.uid = uid;
        user.nick = nick;
        user.displayName = nick;
        return user;
    }

    @Test
    public void chosenMembersAreCalledIntoANewConference() throws Exception {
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
        // The conference server, in place of the long-link client; it takes the request and does not answer yet.
        ConferenceIService server = (ConferenceIService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConferenceIService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("createConference")) {
                        created.add((ConferenceModel) args[0]);
                    }
                    return null;
                });
        realClient = clients().put(ConferenceIService.class, server);
        ArrayList<UserIdentityObject> chosen = new ArrayList<>();
        chosen.add(user(205L, "Zhang San"));
        chosen.add(user(310L, "Li Si"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleConfRunningActivity.class)
                .putExtra("isFromService", false)
                .putExtra("conversation_id", "501:group")
                .putExtra("conf_next_title", "")
                .putParcelableArrayListExtra("choose_user_identities", chosen);

        screen = Robolectric.buildActivity(TeleConfRunningActivity.class, intent).setup();
        TeleConfRunningActivity page = screen.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, created.size());
        ConferenceModel request = created.get(0);
        assertEquals(Long.valueOf(501L), request.callerId);
        assertEquals("501:group", request.conversationId);
        assertEquals(Set.of(501L, 205L, 310L), new HashSet<>(request.calleeIds));
        assertFalse(page.isFinishing());

        // The user opens the notepad from the screen, closes it with its cancel button, then presses Back.
        page.findViewById(R.id.btn_single_notepad).performClick();
        Dialog notepad = ShadowDialog.getLatestDialog();
        assertTrue(notepad.isShowing());
        notepad.findViewById(R.id.notepad_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.onBackPressed();

        // With nothing left showing, Back leaves the screen.
        assertTrue(page.isFinishing());
    }

    @Test
    public void membersRefilledAfterTheAddTileKeepTheAddTile() {
        // The member grid as the screen fills it: the members, then the add tile while there is room.
        TeleConferenceAdapter grid = new TeleConferenceAdapter(Robolectric.buildActivity(Activity.class).get());
        grid.setMembers(Arrays.asList(user(205L, "Zhang San"), user(310L, "Li Si")), true, false, 3);
        grid.addTail("add", false);

        // Filled again with other members, the grid shows them and the add tile once more.
        grid.setMembers(Arrays.asList(user(402L, "Wang Wu"), user(403L, "Zhao Liu")), true, false, 3);
        grid.addTail("add", false);

        assertEquals(3, grid.getCount());
        assertNull(grid.getItemAt(0).userIdentity);
        assertEquals(2, grid.countNotJoined());
    }
}
