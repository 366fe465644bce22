/*
 * The meeting tab of the main window, on the app's own start (LauncherApplication, the meeting
 * module started by the launch with the config providers it registers). Start a meeting:
 * the tab opens the meetings home, whose ad banner hides while no ad is served; "start a
 * meeting" opens the contact picker, the two people
 * picked come to the call-type page, which asks the conference server what they can be reached
 * by; the multi-person voice call opens the create page, whose session the engine has built (the
 * session's switches come from the app's config, some of which have no default) and whose toggles
 * and buttons are bound; starting it calls the server, which is absent here, so the page shows
 * the end of the call. Join a meeting: "join a meeting" opens the pre-join page; the number
 * typed there goes to the server, which is absent, so the page stays and says so. Call one person:
 * with no answer from the conference server, the call-type page offers the voice call, which
 * asks the server for a peer-to-peer room with that person. Signed in through the start as lisi
 * (李四), with no staff record served: a meeting started with no typed title is named after her; the
 * call settings page opened from the meetings home (会议设置, the header's settings) has its rows
 * wired, and the lock-screen toggle keeps its value on a new page; the running page opened with no
 * current session closes without a throw. The business-call cards of the 会议设置 tab, as the call
 * admin server sends them, lay out each detail in its own cell and open the pages their cells and
 * button name; a meeting the meeting server reports as running shows its title in the meetings home's
 * list. In a meeting started there (the server has not answered yet; the meeting page runs it), the
 * settings that the meeting menu opens title their switches readably on the light sheet, turn each
 * switch on a tap and show its new value when opened again, and its running page shows the
 * meeting's title; the member dialog that the meeting menu opens shows no bulk entries before the
 * meeting runs, and once it runs shows the host its mute-all control, whose tap asks first and then
 * sends the mute-all command to the meeting server. The call-log permission page, opened from the
 * settings, offers to grant the permission the app lacks.
 * A meeting record opened from the meetings home shows its bar (会议详情), title, times, caller and
 * start-again entry on the screen, the member row's tap overlay over the member list alone.
 */
package com.alibaba.android.teleconf.mozi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taurus.TestSupport.clients;
import static taurus.TestSupport.nextStartedPage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;
import com.alibaba.android.mozisdk.conf.ConfCommand;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCoreCreateRoomModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziGetJoinInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMemberCommandModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomsResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateMemberNickModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziCoreAppService;
import com.alibaba.android.teleconf.activities.TeleCallSelectMemberActivity;
import com.alibaba.android.teleconf.activities.TeleConfHomeV2Activity;
import com.alibaba.android.teleconf.activities.TeleConfRecordDetailV2Activity;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.mozi.biz.language.TeleConfLanguageSettingFragment;
import com.alibaba.android.teleconf.mozi.fragment.TeleVideoConfCreateFragmentV2;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;
import com.alibaba.android.teleconf.mozi.v3.conf.running.TeleVideoConfRunningV3Fragment;
import com.alibaba.android.teleconf.mozi.v3.conf.pre.TeleVideoConfPreJoinFragmentV4;
import com.alibaba.android.teleconf.mozi.v3.video.TeleVideoTalkEndPageFragment;
import com.alibaba.android.teleconf.mozi.view.SlashIconFontView;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageBtnModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardMiddleDetailBottomModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardMiddleDetailModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardMiddleModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageCardTopModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageJumpModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallManageModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeRspModel;
import com.alibaba.android.teleconf.sdk.idl.service.CallAdminIService;
import com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.R;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.contactselect.ContactBaseFragment;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.selrovel.idl.service.ResultError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import taurus.BaseConfSession;
import taurus.BaseInflatedView;
import taurus.ConfEngine;
import taurus.LanguageService;
import taurus.MainWindow;
import taurus.ResultCallback13;
import taurus.TeleConfRecordHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
// The sandbox of LauncherApplicationTest: the app started here stays out of the shared one.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingTabTest {

    private final List<CallTypeReqModel> asked = new ArrayList<>();
    /** The call-type pages opened, destroyed after the test: they let go of their picker receivers. */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> page : pages) {
            page.destroy();
        }
        clients().remove(ConferenceIService.class);
        clients().remove(MoziConfAppService.class);
        clients().remove(MoziCoreAppService.class);
        clients().remove(CallAdminIService.class);
        MainWindow.close();
        SignedInStart.stop();
    }

    @Test
    public void startAMeetingFromTheMeetingTab() throws Exception {
        offerAVoiceMeeting();
        HomeActivity home = MainWindow.open();

        Activity entry = MainWindow.page(MainWindow.tab(home, home.getString(R.string.tab_meeting)));
        Activity meetings = MainWindow.page(nextStartedPage(entry));
        assertTrue(meetings instanceof TeleConfHomeV2Activity);
        // The meetings list lies in its pull-to-refresh frame, not at 0 px beside it.
        assertTrue(meetings.findViewById(R.id.rv).getHeight() > 0);
        // No ad is served: the banner hides, its close button with it.
        assertFalse(meetings.findViewById(R.id.video_home_banner_close).isShown());
        Activity callTypes = callTypePage(meetings);
        assertEquals(List.of(588002L, 588003L), asked.get(0).calleeUidList);
        callTypes.findViewById(R.id.conf_start_net_call).performClick();

        FragmentActivity create = (FragmentActivity) MainWindow.page(nextStartedPage(callTypes));
        TeleVideoConfCreateFragmentV2 createPage = (TeleVideoConfCreateFragmentV2) create.getSupportFragmentManager()
                .findFragmentById(R.id.tele_video_fragment_host);
        IConfSession session = createPage.getSession();
        assertNotNull(session);
        // The speaker, mic and camera toggles.
        assertEquals(3, slashIcons(create.getWindow().getDecorView()));
        // The controls lie over the preview, not under it.
        View createButton = create.findViewById(R.id.tele_conf_create_conf_first_btn);
        assertTrue(createButton.isShown());
        assertTrue(createButton.getHeight() > 0);
        assertTrue(create.findViewById(R.id.et_conf_title).getHeight() > 0);
        // The meeting page lays out its own bars: the base bar is hidden.
        assertFalse(((TeleVideoConfActivity) create).getSupportActionBar().isShowing());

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
        assertTrue(join.findViewById(R.id.btn_join_conf).getHeight() > 0);
        assertTrue(join.findViewById(R.id.room_code_input).getHeight() > 0);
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

    @Test
    public void aMeetingWithNoTypedTitleIsNamedAfterTheSignedInUser() throws Exception {
        offerAVoiceMeeting();
        List<String> titles = new ArrayList<>();
        clients().put(MoziCoreAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziCoreAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("createRoom")) {
                        titles.add(((MoziCoreCreateRoomModel) args[0]).title);
                        ((ResultCallback13<?>) args[1]).caught(new ResultError("-1", "no server"), null);
                    }
                    return null;
                }));
        Activity callTypes = callTypePage(meetingsHome());
        callTypes.findViewById(R.id.conf_start_net_call).performClick();
        Activity create = MainWindow.page(nextStartedPage(callTypes));
        String title = "李四" + create.getString(R.string.dt_mozi_start_audio_conf_title_suffix);
        assertEquals(title, ((EditText) create.findViewById(R.id.et_conf_title)).getHint().toString());

        // No title typed: the meeting the server is asked to create is named after the user.
        create.findViewById(R.id.tele_conf_create_conf_first_btn).performClick();
        for (int i = 0; i < 50 && titles.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(List.of(title), titles);
    }

    @Test
    public void theCallSettingsFromTheMeetingsHomeReactAndKeepTheirValues() throws Exception {
        Activity meetings = meetingsHome();
        MainWindow.tap(meetings, meetings.getString(R.string.dt_conference_setting));
        Activity settingsTab = MainWindow.page(nextStartedPage(meetings));
        // No ad is served: the banner hides with its words and its close button.
        assertFalse(settingsTab.findViewById(R.id.warning_banner_content).isShown());
        settingsTab.findViewById(R.id.setting_more).performClick();
        Intent open = nextStartedPage(settingsTab);

        // The home names the meeting assistant's chat, which the IM engine does not hold here.
        Activity settings = MainWindow.page(open);
        String label = settings.getString(R.string.dt_conf_setting_lockscreen_notification);
        ToggleButton lockscreen = settings.findViewById(R.id.lockscreen_notification_toggle);
        assertEquals(label, lockscreen.getText().toString());
        boolean before = lockscreen.isChecked();
        lockscreen.performClick();
        View feedback = settings.findViewById(R.id.rl_suggest_feedback);
        assertTrue(feedback.isShown() && feedback.getHeight() > 0);
        feedback.performClick();
        assertNotNull(nextStartedPage(settings));

        // The page opened again reads the toggle's new value back, still under its label.
        ToggleButton again = MainWindow.page(open).findViewById(R.id.lockscreen_notification_toggle);
        assertEquals(!before, again.isChecked());
        assertEquals(label, again.getText().toString());
    }

    @Test
    public void theCallLogPermissionPageShowsTheSectionForTheMissingPermission() throws Exception {
        Activity meetings = meetingsHome();
        MainWindow.tap(meetings, meetings.getString(R.string.dt_conference_setting));
        Activity settingsTab = MainWindow.page(nextStartedPage(meetings));
        settingsTab.findViewById(R.id.setting_more).performClick();
        Activity settings = MainWindow.page(nextStartedPage(settingsTab));
        settings.findViewById(R.id.rl_permission_grant).performClick();

        // The call log may not be read here: the page offers to grant it, not to change it.
        Activity grant = MainWindow.page(nextStartedPage(settings));
        assertTrue(grant.findViewById(R.id.agree_and_grant).isShown());
        assertFalse(grant.findViewById(R.id.modify_permission).isShown());
    }

    @Test
    public void theRunningPageWithoutASessionCloses() throws Exception {
        Activity meetings = meetingsHome();
        MainWindow.tap(meetings, meetings.getString(R.string.dt_conf_home_join_conference));
        TeleVideoConfActivity join = (TeleVideoConfActivity) MainWindow.page(nextStartedPage(meetings));
        assertNull(ConfEngine.getInstance().getCurrentSession());

        // The meeting page turns to the running meeting (as its presenter does once a call is
        // placed) while no session is current: the running page closes it.
        join.showRunning();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(join.getSupportFragmentManager().findFragmentById(R.id.tele_video_fragment_host) instanceof TeleVideoConfRunningV3Fragment);
        assertTrue(join.isFinishing());
    }

    @Test
    public void theBusinessCallCardsShowTheirPartsAndTheirTapsOpenTheirPages() throws Exception {
        CallManageCardModel card = new CallManageCardModel();
        card.topModel = new CallManageCardTopModel();
        card.topModel.title = "企业电话";
        card.topModel.btnModel = new CallManageBtnModel();
        card.topModel.btnModel.btnTitle = "管理";
        card.topModel.btnModel.jumpModel = jump("https://call.example/manage");
        card.middleModel = new CallManageCardMiddleModel();
        card.middleModel.details = new ArrayList<>();
        for (String title : List.of("本月通话", "剩余时长")) {
            CallManageCardMiddleDetailModel detail = new CallManageCardMiddleDetailModel();
            detail.title = title;
            detail.content = "12";
            detail.label = "分钟";
            card.middleModel.details.add(detail);
        }
        card.middleModel.details.get(0).jumpModel = jump("https://call.example/minutes");
        card.middleModel.details.get(1).remarks = new CallManageCardMiddleDetailBottomModel();
        card.middleModel.details.get(1).remarks.content = "即将用尽";
        CallManageModel manage = new CallManageModel();
        manage.cards = List.of(card);
        clients().put(CallAdminIService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CallAdminIService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getCallManageInfo")) {
                        ((ResultCallback13<CallManageModel>) args[1]).onSuccess(manage);
                    }
                    return null;
                }));
        Activity meetings = meetingsHome();
        MainWindow.tap(meetings, meetings.getString(R.string.dt_conference_setting));
        Activity settingsTab = MainWindow.page(nextStartedPage(meetings));

        // Two details: two cells side by side with their words in them, the third hidden with its
        // words.
        View one = settingsTab.findViewById(R.id.function_info_part_one);
        View two = settingsTab.findViewById(R.id.function_info_part_two);
        assertTrue(one.getWidth() > 0 && one.getHeight() > 0 && two.getLeft() >= one.getRight());
        assertEquals("本月通话", ((TextView) settingsTab.findViewById(R.id.function_info_part_one_title)).getText().toString());
        assertTrue(settingsTab.findViewById(R.id.function_info_part_one_value).isShown());
        assertFalse(settingsTab.findViewById(R.id.function_info_part_one_remarks).isShown());
        assertTrue(settingsTab.findViewById(R.id.function_info_part_two_remarks).isShown());
        assertFalse(settingsTab.findViewById(R.id.function_info_part_three_title).isShown());
        assertTrue(settingsTab.findViewById(R.id.function_title_action_name).isShown());

        one.performClick();
        assertEquals("https://call.example/minutes", nextStartedPage(settingsTab).getStringExtra("url"));
        settingsTab.findViewById(R.id.function_title_action).performClick();
        assertEquals("https://call.example/manage", nextStartedPage(settingsTab).getStringExtra("url"));
    }

    @Test
    public void aRunningMeetingShowsItsTitleInTheMeetingsHome() throws Exception {
        MoziQueryRoomInfoModel room = new MoziQueryRoomInfoModel();
        room.roomId = "room-1";
        room.title = "周一例会";
        room.roomStatus = 1;
        room.realStartTime = System.currentTimeMillis();
        room.userList = new ArrayList<>();
        MoziQueryRoomsResultModel rooms = new MoziQueryRoomsResultModel();
        rooms.roomInfos = List.of(room);
        clients().put(MoziConfAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziConfAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("queryRooms")) {
                        ((ResultCallback13<MoziQueryRoomsResultModel>) args[1]).onSuccess(rooms);
                    }
                    return null;
                }));
        Activity meetings = meetingsHome();

        RecyclerView list = meetings.findViewById(R.id.rv);
        TextView title = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.v_anim_running) != null) {
                title = list.getChildAt(i).findViewById(R.id.title);
            }
        }
        assertEquals("周一例会", title.getText().toString());
        assertTrue(title.getWidth() > 0);
    }

    @Test
    public void theInMeetingSettingsSwitchesTurnOnATapAndKeepTheirValues() throws Exception {
        BaseInflatedView.InitContext menu = runningMeeting();
        FragmentActivity meeting = (FragmentActivity) menu.getContext();
        // The running page's title bar names the meeting as the create page did (then the member counts).
        String shown = ((TextView) meeting.findViewById(R.id.conf_running_title)).getText().toString();
        assertEquals("李四" + meeting.getString(R.string.dt_mozi_start_audio_conf_title_suffix), shown.substring(0, shown.lastIndexOf('(')));

        Map<String, Boolean> flipped = new LinkedHashMap<>();
        Map<String, Boolean> tapped = new LinkedHashMap<>();
        Dialog settings = settingsSheet(menu);
        for (DtSwitchView row : switches(settings.getWindow().getDecorView(), new ArrayList<>())) {
            // The row's title is drawn dark on the light sheet.
            TextView rowTitle = ((View) row.getParent()).findViewById(R.id.title);
            assertTrue(title(row), Color.luminance(rowTitle.getCurrentTextColor()) < 0.5f);
            flipped.put(title(row), !row.isChecked());
            row.performClick();
            tapped.put(title(row), row.isChecked());
        }
        settings.dismiss();
        Map<String, Boolean> shownAgain = new LinkedHashMap<>();
        Dialog again = settingsSheet(menu);
        for (DtSwitchView row : switches(again.getWindow().getDecorView(), new ArrayList<>())) {
            shownAgain.put(title(row), row.isChecked());
        }
        again.dismiss();

        assertTrue(flipped.containsKey(meeting.getString(R.string.dt_conf_apply_cancel_mute_setting_title)));
        assertTrue(flipped.containsKey(meeting.getString(R.string.dt_conf_show_chat_danmaku)));
        assertEquals(flipped, tapped);
        assertEquals(flipped, shownAgain);
    }

    @Test
    public void theLanguageSheetsRowsAreLightOnItsDarkSheet() throws Exception {
        BaseInflatedView.InitContext menu = runningMeeting();
        FragmentActivity meeting = (FragmentActivity) menu.getContext();
        // The meeting server is absent: the meeting's languages are put where its join answer puts them.
        menu.getConfSession().getQualityStats().put(LanguageService.KEY_SI, "{\"language\":[{\"index\":0,"
                + "\"type\":\"zh\",\"display_name\":\"Chinese\"},{\"index\":1,\"type\":\"en\",\"display_name\":\"English\"}]}");
        menu.getConfSession().getComponent(LanguageService.class).processLanguage();
        // As the interpretation panel's channel row opens it.
        TeleConfLanguageSettingFragment.show(meeting.getSupportFragmentManager(), "", (position, language) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        List<TextView> rows = new ArrayList<>();
        RecyclerView list = sheet.findViewById(R.id.conf_language_setting_list);
        // The two languages and the row that listens to none.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i).findViewById(R.id.tele_conf_language_text));
        }
        rows.add(sheet.findViewById(R.id.conf_language_setting_hide));
        for (TextView row : rows) {
            assertTrue(row.getText().toString(), Color.luminance(row.getCurrentTextColor()) > 0.5f);
        }
    }

    @Test
    public void theMembersDialogsMuteAllAsksAndThenMutesEveryoneOnTheServer() throws Exception {
        List<Integer> commands = new ArrayList<>();
        clients().put(MoziConfAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziConfAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("commandMembers")) {
                        commands.add(((MoziMemberCommandModel) args[0]).commandType);
                    }
                    return null;
                }));
        BaseInflatedView.InitContext menu = runningMeeting();
        // Before the meeting runs the dialog binds none of its bulk entries, and shows none.
        ConfMenu.handleMenuClick(ConfMenu.Menu.Member, menu);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog before = ShadowDialog.getLatestDialog();
        for (int entry : new int[]{R.id.conf_manage_mute_all, R.id.conf_manage_share, R.id.conf_manage_unmute_all}) {
            assertFalse(before.findViewById(entry).isShown());
        }
        before.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The meeting server and the media engine are absent, so the session cannot join: it is
        // put in the state a join ends in, in which the dialog binds its controls.
        ((BaseConfSession) menu.getConfSession()).switchState(IConfSession.ConfState.Running);
        ConfMenu.handleMenuClick(ConfMenu.Menu.Member, menu);
        shadowOf(Looper.getMainLooper()).idle();

        // The host sees the control under its words, with room to tap it.
        TextView muteAll = ShadowDialog.getLatestDialog().findViewById(R.id.conf_manage_mute_all);
        assertTrue(muteAll.isShown() && muteAll.getWidth() > 0 && muteAll.getHeight() > 0);
        assertEquals(muteAll.getContext().getString(R.string.dt_conf_mute_all), muteAll.getText().toString());
        // A tap within 400 ms of the last one is dropped as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        muteAll.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap asks first; the confirmation sends the mute-all command to the meeting server.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(ConfCommand.CommandType.muteAll.serverType()), commands);
    }

    @Test
    public void theOwnRowsRenameTakesTheTypedNameAndSendsIt() throws Exception {
        List<String> nicks = new ArrayList<>();
        clients().put(MoziConfAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziConfAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("updateMemberNick")) {
                        nicks.add(((MoziUpdateMemberNickModel) args[0]).nick);
                    }
                    return null;
                }));
        BaseInflatedView.InitContext menu = runningMeeting();
        // The session cannot join here: it and lisi are put in the state a join ends in.
        ((BaseConfSession) menu.getConfSession()).switchState(IConfSession.ConfState.Running);
        menu.getConfSession().getSelf().setAttendState(ConfMember.AttendState.Active);
        // The contact server serves lisi's staff record, which heads her row's sheet.
        SignedInStart.serve("/rpc/fusion/getGovEmployeeAccountByAccountId", exchange -> {
            byte[] body = "{\"success\":true,\"content\":{\"accountId\":10002,\"name\":\"李四\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // She opens the members dialog and taps her own row, the first, then 修改名称 on its sheet.
        ConfMenu.handleMenuClick(ConfMenu.Menu.Member, menu);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog members = ShadowDialog.getLatestDialog();
        members.findViewById(R.id.lyt_conf_member_list_item_view).performClick();
        for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == members; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), members.getContext().getString(R.string.dt_conf_change_name));
        shadowOf(Looper.getMainLooper()).idle();

        // The name dialog's window takes text input, and its field is shown.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, rename.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        EditText input = rename.findViewById(R.id.dialog_header_input);
        assertTrue(input.isShown());
        // She types a new name and confirms: it goes to the meeting server.
        input.setText("王五");
        rename.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("王五"), nicks);
    }

    @Test
    public void aMeetingRecordsDetailShowsItsBarTitleTimesCallerAndStartAgain() throws Exception {
        Activity meetings = meetingsHome();
        ConfRecordItem record = new ConfRecordItem();
        record.callSessionId = "cs-1";
        record.callType = 2;
        record.targetUids = "588002,588003";
        record.mConfTitle = "周一例会";
        record.beginTime = 1800000000L;
        record.lastTime = 3725;
        record.callerNick = "李四";
        // As the meetings home opens a record it lists.
        TeleConfRecordHelper.openRecordDetail(meetings, "588001", record);
        ActivityController<TeleConfRecordDetailV2Activity> detail = Robolectric.buildActivity(
                TeleConfRecordDetailV2Activity.class, nextStartedPage(meetings)).setup();
        pages.add(detail);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = detail.get().getWindow().getDecorView();
        OneBoxView bar = detail.get().findViewById(R.id.ll_onebox_view);
        TextView barTitle = bar.findViewById(R.id.tv_title);
        assertEquals(detail.get().getString(R.string.dt_conf_record_detail_title), barTitle.getText().toString());
        assertEquals("周一例会", ((TextView) detail.get().findViewById(R.id.title)).getText().toString());
        assertEquals("李四", ((TextView) detail.get().findViewById(R.id.start_member_content)).getText().toString());
        for (int part : new int[]{R.id.title, R.id.start_time_content, R.id.start_member_content, R.id.start_again}) {
            View shown = detail.get().findViewById(part);
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            assertTrue(shown.isShown() && shown.getHeight() > 0 && at[1] + shown.getHeight() <= screen.getHeight());
        }
        assertTrue(barTitle.isShown() && barTitle.getHeight() > 0);
        assertFalse(detail.get().getSupportActionBar().isShowing());
        // The overlay that takes the member row's taps covers the member list, no more.
        View members = detail.get().findViewById(R.id.list_members);
        View clicker = detail.get().findViewById(R.id.list_members_clicker);
        assertEquals(members.getHeight(), clicker.getHeight());
        assertTrue(members.getHeight() > 0);
    }

    /** A meeting lisi started from the meeting tab, on its running page: the menu's context, as a tap on an entry hands it on. */
    private BaseInflatedView.InitContext runningMeeting() throws Exception {
        offerAVoiceMeeting();
        clients().put(MoziCoreAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziCoreAppService.class}, (proxy, method, args) -> null));
        Activity callTypes = callTypePage(meetingsHome());
        callTypes.findViewById(R.id.conf_start_net_call).performClick();
        FragmentActivity meeting = (FragmentActivity) MainWindow.page(nextStartedPage(callTypes));
        meeting.findViewById(R.id.tele_conf_create_conf_first_btn).performClick();
        Fragment running = null;
        for (int i = 0; i < 50 && !(running instanceof TeleVideoConfRunningV3Fragment); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            running = meeting.getSupportFragmentManager().findFragmentById(R.id.tele_video_fragment_host);
        }
        return new BaseInflatedView.InitContext(meeting, running, null,
                meeting.getSupportFragmentManager(), ConfEngine.getInstance().getCurrentSession(), null);
    }

    private static Dialog settingsSheet(BaseInflatedView.InitContext menu) {
        ConfMenu.handleMenuClick(ConfMenu.Menu.Setting, menu);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static List<DtSwitchView> switches(View view, List<DtSwitchView> found) {
        if (view instanceof DtSwitchView && view.isShown()) {
            found.add((DtSwitchView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            switches(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Taps the item that shows text, as a finger on its row does. */
    private static void tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            view.performClick();
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tap(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static String title(DtSwitchView row) {
        return ((TextView) ((View) row.getParent()).findViewById(R.id.title)).getText().toString();
    }

    /** The conference server offers the people picked a multi-person voice call. */
    private void offerAVoiceMeeting() throws Exception {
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
    }

    /** The meetings home as lisi reaches it from the start, with no staff record served: her account names her 李四. */
    private static Activity meetingsHome() throws Exception {
        HomeActivity home = SignedInStart.start().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        return MainWindow.page(nextStartedPage(MainWindow.page(MainWindow.tab(home, home.getString(R.string.tab_meeting)))));
    }

    /** "Start a meeting" with Li Lei and Han Mei: the call-type page. */
    private Activity callTypePage(Activity meetings) throws Exception {
        MainWindow.tap(meetings, meetings.getString(R.string.dt_conf_home_start_conf_now));
        FragmentActivity picker = (FragmentActivity) MainWindow.page(nextStartedPage(meetings));
        ContactBaseFragment pick = (ContactBaseFragment) picker.getSupportFragmentManager().findFragmentById(android.R.id.content);
        pick.getContactViewModel().getContactSelectData().addContact(new ContactSelectModel(staff("588002", "Li Lei")));
        pick.getContactViewModel().getContactSelectData().addContact(new ContactSelectModel(staff("588003", "Han Mei")));
        shadowOf(Looper.getMainLooper()).idle();
        ((Button) pick.getConfirmComponent().getView().getContentView()).performClick();

        Intent opened = nextStartedPage(meetings);
        assertEquals(TeleCallSelectMemberActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        ActivityController<TeleCallSelectMemberActivity> callTypes = Robolectric.buildActivity(
                TeleCallSelectMemberActivity.class, opened).setup();
        pages.add(callTypes);
        return callTypes.get();
    }

    private static CallManageJumpModel jump(String url) {
        CallManageJumpModel jump = new CallManageJumpModel();
        jump.jumpUrl = url;
        return jump;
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
