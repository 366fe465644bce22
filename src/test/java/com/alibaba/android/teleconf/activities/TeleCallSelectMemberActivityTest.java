/*
 * Choose call type: opened from a chat with two people picked, the page lists the caller and
 * both callees, asks the conference server which call types reach the callees (the caller left
 * out, the chat's id and the preferred type sent along), and greys out what the server refuses:
 * tapping the greyed phone-conference button shows the server's reason. A callee picked later
 * from the contacts joins the list and the call types are asked for again. The add-member tile
 * opens the contact picker (ContactInterface's navToChoosePage) with the page's title and the
 * callees already in, and the picker's pick comes back to the page as the next callee.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taurus.TestSupport.clients;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.teleconf.data.TeleBusinessConfUserObject;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeRspModel;
import com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.contactselect.ContactSelectActivity;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.BaseApplication;
import taurus.ContactSelectDataStore;
import taurus.ContactSelectEvent;
import taurus.ContactSelectLaunchTask;
import taurus.R;
import taurus.ResultCallback13;
import taurus.Router;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.UserProfileEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleCallSelectMemberActivityTest {

    private final List<CallTypeReqModel> asked = new ArrayList<>();
    private Object realClient;
    private ActivityController<TeleCallSelectMemberActivity> controller;

    /** The signed-in user is 501; the server offers multi-person voice and refuses the phone conference. */
    @Before
    public void setUp() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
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
        ConferenceIService server = (ConferenceIService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConferenceIService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getSupportedCallType")) {
                        asked.add((CallTypeReqModel) args[0]);
                        CallTypeRspModel reply = new CallTypeRspModel();
                        reply.callTypeList = new ArrayList<>(List.of(CallTypeEnum.TYPE_VOIP_CONF.valueOf()));
                        reply.causeMap = new HashMap<>();
                        reply.causeMap.put(CallTypeEnum.TYPE_CONF_CALL.valueOf(), "No phone conference minutes left");
                        ((ResultCallback13<CallTypeRspModel>) args[1]).onSuccess(reply);
                    }
                    return null;
                });
        realClient = clients().put(ConferenceIService.class, server);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        clients().remove(ConferenceIService.class);
        if (realClient != null) {
            clients().put(ConferenceIService.class, realClient);
        }
        UserProfileEngine.getInstance().setCurrentUid(-2L);
    }

    private static UserIdentityObject callee(long uid, String nick) {
        UserIdentityObject o = new UserIdentityObject();
        o.uid = uid;
        o.nick = nick;
        o.displayName = nick;
        o.isActive = true;
        return o;
    }

    @Test
    public void asksForCallTypesAndShowsWhyAGreyedTypeIsRefused() {
        ArrayList<UserIdentityObject> picked = new ArrayList<>();
        picked.add(callee(88L, "Zhang"));
        picked.add(callee(89L, "Li"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleCallSelectMemberActivity.class)
                .putParcelableArrayListExtra("choose_user_identities", picked)
                .putExtra("conf_call_to_user_type", CallTypeEnum.TYPE_VOIP_CONF.valueOf())
                .putExtra("conversation_id", "cid-7");
        controller = Robolectric.buildActivity(TeleCallSelectMemberActivity.class, intent).setup();
        TeleCallSelectMemberActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // the caller first, then the callees in the order picked
        ListAdapter grid = ((GridView) page.findViewById(R.id.conf_members_grid)).getAdapter();
        List<Long> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            shown.add(((UserIdentityObject) ((TeleBusinessConfUserObject) grid.getItem(i)).userObject).uid);
        }
        assertEquals(List.of(501L, 88L, 89L), shown);

        assertEquals(1, asked.size());
        assertEquals(List.of(88L, 89L), asked.get(0).calleeUidList);
        assertEquals("cid-7", asked.get(0).cid);
        assertEquals(Integer.valueOf(CallTypeEnum.TYPE_VOIP_CONF.valueOf()), asked.get(0).preferType);

        page.findViewById(R.id.conf_start_conf_call).performClick();
        assertEquals("No phone conference minutes left",
                ((TextView) page.findViewById(R.id.conf_notify_tip)).getText().toString());
        assertFalse(page.isFinishing());

        // a third callee picked from the contacts joins the list and the types are asked again
        ArrayList<UserIdentityObject> more = new ArrayList<>();
        more.add(callee(90L, "Wang"));
        LocalBroadcastManager.getInstance(page).sendBroadcastSync(new Intent("com.workapp.choose.people.from.contact")
                .putExtra("choose_mode", 0)
                .putParcelableArrayListExtra("choose_user_identities", more));
        assertEquals(2, asked.size());
        assertEquals(List.of(88L, 89L, 90L), asked.get(1).calleeUidList);
    }

    @Test
    public void addMemberTileOpensThePickerAndThePickJoinsTheCall() {
        Router.init(RuntimeEnvironment.getApplication());
        new ContactSelectLaunchTask().run();
        ArrayList<UserIdentityObject> picked = new ArrayList<>();
        picked.add(callee(88L, "Zhang"));
        picked.add(callee(89L, "Li"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleCallSelectMemberActivity.class)
                .putParcelableArrayListExtra("choose_user_identities", picked)
                .putExtra("conf_call_to_user_type", CallTypeEnum.TYPE_VOIP_CONF.valueOf())
                .putExtra("conversation_id", "cid-7");
        controller = Robolectric.buildActivity(TeleCallSelectMemberActivity.class, intent).setup();
        TeleCallSelectMemberActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = page.findViewById(R.id.conf_members_grid);
        int add = 0;
        while (((TeleBusinessConfUserObject) grid.getAdapter().getItem(add)).showType
                != TeleBusinessConfUserObject.ShowType.TailType) {
            add++;
        }
        View tile = grid.getAdapter().getView(add, null, grid);
        grid.performItemClick(tile, add, add);
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ContactSelectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page.getString(R.string.and_act_create_calling), opened.getStringExtra("activity_title"));
        ContactSelectExternalParams params =
                (ContactSelectExternalParams) opened.getSerializableExtra("contactSelectExternalParams");
        assertTrue(params.supportMultiChoose);
        assertEquals(List.of("88", "89"), params.selectedContactList);

        // the picker finishes with one more person
        Staff staff = new Staff();
        staff.accountId = "90";
        staff.name = "Wang";
        ContactSelectEvent<List<ContactSelectModel>> finish = new ContactSelectEvent<>("EVENT_SELECT_FINISH");
        finish.data = new ArrayList<>(List.of(new ContactSelectModel(staff)));
        ContactSelectDataStore.getInstance().getEventProcessor(opened.getStringExtra("eventProcessor"))
                .dispatchEvent(finish);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, asked.size());
        assertEquals(List.of(88L, 89L, 90L), asked.get(1).calleeUidList);
    }
}
