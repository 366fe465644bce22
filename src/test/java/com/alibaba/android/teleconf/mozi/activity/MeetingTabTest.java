/*
 * The meeting tab of the main window, on the app's own start (LauncherApplication, the meeting
 * module started by the launch with the config providers it registers). Start a meeting (V1, V2,
 * P1): the tab opens the meetings home; "start a meeting" opens the contact picker, the two people
 * picked come to the call-type page, which asks the conference server what they can be reached
 * by; the multi-person voice call opens the create page, whose session the engine has built (the
 * session's switches come from the app's config, some of which have no default) and whose toggles
 * and buttons are bound; starting it calls the server, which is absent here, so the page shows
 * the end of the call. Join a meeting (V3): "join a meeting" opens the pre-join page; the number
 * typed there goes to the server, which is absent, so the page stays and says so. Call one person
 * (P2): with no answer from the conference server, the call-type page offers the voice call, which
 * asks the server for a peer-to-peer room with that person.
 */
package com.alibaba.android.teleconf.mozi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taurus.TestSupport.clients;
import static taurus.TestSupport.nextStartedPage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCoreCreateRoomModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziCoreAppService;
import com.alibaba.android.teleconf.activities.TeleCallSelectMemberActivity;
import com.alibaba.android.teleconf.activities.TeleConfHomeV2Activity;
import com.alibaba.android.teleconf.mozi.fragment.TeleVideoConfCreateFragmentV2;
import com.alibaba.android.teleconf.mozi.v3.conf.pre.TeleVideoConfPreJoinFragmentV4;
import com.alibaba.android.teleconf.mozi.v3.video.TeleVideoTalkEndPageFragment;
import com.alibaba.android.teleconf.mozi.view.SlashIconFontView;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeRspModel;
import com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.R;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.contactselect.ContactBaseFragment;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.selrovel.idl.service.ResultError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taurus.MainWindow;
import taurus.ResultCallback13;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
// The sandbox of LauncherApplicationTest: the app started here stays out of the shared one.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingTabTest {

    private final List<CallTypeReqModel> asked = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        clients().remove(ConferenceIService.class);
        clients().remove(MoziConfAppService.class);
        clients().remove(MoziCoreAppService.class);
        MainWindow.close();
    }

    @Test
    public void startAMeetingFromTheMeetingTab() throws Exception {
        // The conference server offers the two people a multi-person voice call.
        clients().put(ConferenceIService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConferenceIService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getSupportedCallType")) {
                        asked.add((CallTypeReqModel) args[0]);
                        CallTypeRspModel reply = new CallTypeRspModel();
                        reply.callTypeList = new ArrayList<>(List.of(CallTypeEnum.TYPE_VOIP_CONF.valueOf()));
                        reply.causeMap = new HashMap<>();
                        ((ResultCallback13<CallTypeRspModel>) args[1]).onSuccess(reply);
                    }
                    return null;
                }));
        HomeActivity home = MainWindow.open();

        Activity entry = MainWindow.page(MainWindow.tab(home, home.getString(R.string.tab_meeting)));
        Activity meetings = MainWindow.page(nextStartedPage(entry));
        assertTrue(meetings instanceof TeleConfHomeV2Activity);
        MainWindow.tap(meetings, meetings.getString(R.string.dt_conf_home_start_conf_now));

        FragmentActivity picker = (FragmentActivity) MainWindow.page(nextStartedPage(meetings));
        ContactBaseFragment pick = (ContactBaseFragment) picker.getSupportFragmentManager().findFragmentById(android.R.id.content);
        pick.getContactViewModel().getContactSelectData().addContact(new ContactSelectModel(staff("588002", "Li Lei")));
        pick.getContactViewModel().getContactSelectData().addContact(new ContactSelectModel(staff("588003", "Han Mei")));
        shadowOf(Looper.getMainLooper()).idle();
        ((Button) pick.getConfirmComponent().getView().getContentView()).performClick();

        Activity callTypes = MainWindow.page(nextStartedPage(meetings));
        assertTrue(callTypes instanceof TeleCallSelectMemberActivity);
        assertEquals(List.of(588002L, 588003L), asked.get(0).calleeUidList);
        callTypes.findViewById(R.id.conf_start_net_call).performClick();

        FragmentActivity create = (FragmentActivity) MainWindow.page(nextStartedPage(callTypes));
        TeleVideoConfCreateFragmentV2 createPage = (TeleVideoConfCreateFragmentV2) create.getSupportFragmentManager()
                .findFragmentById(R.id.tele_video_fragment_host);
        IConfSession session = createPage.getSession();
        assertNotNull(session);
        // The speaker, mic and camera toggles.
        assertEquals(3, slashIcons(create.getWindow().getDecorView()));

        create.findViewById(R.id.tele_conf_create_conf_first_btn).performClick();
        for (int i = 0; i < 50 && session.getState() != IConfSession.ConfState.Ended; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IConfSession.ConfState.Ended, session.getState());
        Fragment shown = create.getSupportFragmentManager().findFragmentById(R.id.tele_video_fragment_host);
        assertTrue(String.valueOf(shown), shown instanceof TeleVideoTalkEndPageFragment);
    }

    @Test
    public void joinAMeetingByItsNumber() throws Exception {
        List<String> roomCodes = new ArrayList<>();
        clients().put(MoziConfAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziConfAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getJoinInfo")) {
                        roomCodes.add(((MoziGetJoinInfoModel) args[0]).roomCode);
                        ((ResultCallback13<?>) args[1]).caught(new ResultError("-1", "no server"), null);
                    }
                    return null;
                }));
        HomeActivity home = MainWindow.open();
        Activity meetings = MainWindow.page(nextStartedPage(MainWindow.page(MainWindow.tab(home, home.getString(R.string.tab_meeting)))));
        MainWindow.tap(meetings, meetings.getString(R.string.dt_conf_home_join_conference));

        FragmentActivity join = (FragmentActivity) MainWindow.page(nextStartedPage(meetings));
        assertTrue(join.getSupportFragmentManager().findFragmentById(R.id.tele_video_fragment_host) instanceof TeleVideoConfPreJoinFragmentV4);
        ((EditText) join.findViewById(R.id.room_code_input)).setText("123 456 789");
        join.findViewById(R.id.btn_join_conf).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("123456789"), roomCodes);
        assertTrue(join.getSupportFragmentManager().findFragmentById(R.id.tele_video_fragment_host) instanceof TeleVideoConfPreJoinFragmentV4);
    }

    @Test
    public void callOnePersonFromTheMeetingTab() throws Exception {
        List<MoziCoreCreateRoomModel> rooms = new ArrayList<>();
        clients().put(MoziCoreAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziCoreAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("createRoom")) {
                        rooms.add((MoziCoreCreateRoomModel) args[0]);
                        ((ResultCallback13<?>) args[1]).caught(new ResultError("-1", "no server"), null);
                    }
                    return null;
                }));
        HomeActivity home = MainWindow.open();
        Activity meetings = MainWindow.page(nextStartedPage(MainWindow.page(MainWindow.tab(home, home.getString(R.string.tab_meeting)))));
        MainWindow.tap(meetings, meetings.getString(R.string.dt_conf_home_start_conf_now));
        FragmentActivity picker = (FragmentActivity) MainWindow.page(nextStartedPage(meetings));
        ContactBaseFragment pick = (ContactBaseFragment) picker.getSupportFragmentManager().findFragmentById(android.R.id.content);
        pick.getContactViewModel().getContactSelectData().addContact(new ContactSelectModel(staff("588002", "Li Lei")));
        shadowOf(Looper.getMainLooper()).idle();
        ((Button) pick.getConfirmComponent().getView().getContentView()).performClick();

        Activity callTypes = MainWindow.page(nextStartedPage(meetings));
        callTypes.findViewById(R.id.conf_start_net_call).performClick();
        // The call shows its progress until the server's refusal comes back.
        for (int i = 0; i < 50 && (rooms.isEmpty() || ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("p2p", rooms.get(0).mode);
        assertEquals("588002", rooms.get(0).calleeList.get(0).userId);
        assertTrue(callTypes.isFinishing());
    }

    private static int slashIcons(View view) {
        int count = view instanceof SlashIconFontView ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += slashIcons(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    private static Staff staff(String accountId, String name) {
        Staff staff = new Staff();
        staff.accountId = accountId;
        staff.name = name;
        return staff;
    }
}
