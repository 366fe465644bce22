/*
 * The chat jobs from the real start: SignedInStart activates and signs in lisi (the account server's
 * uid 10002) and shows the main window; the IM engine serves a group of lisi, Bob and Amy, as after a
 * sync; a tap on it on the message tab opens its chat. There a voice is recorded and sent, a voice
 * plays and is sent to be turned into text, and a video goes to the player; an "@" picks Bob
 * on the group's member page and the text mentions him; an own message is made a ding and its
 * read count opens who read it; a multi-selection is deleted; the title's call menu
 * lists its calls and starts a video call; a single chat's call menu opens the call-type page,
 * whose voice call, once the server has made its room, shows its calling page (the mic tab mutes) and
 * then its running page, which opens the dial pad in its container when the session says so; the
 * settings open the group's announcement and QR code; a tapped link card opens its page
 * in the web container. A text another app shares goes, through the app's share entry and the forward
 * page, to the chat picked there. The "+" of the message tab's header offers "发起群聊", which
 * opens the contact picker; its avatar opens the mini profile, which names the signed-in user (李四)
 * with no staff record served.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ark.AIMMsgAudioContent;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCoreCreateRoomResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziCoreAppService;
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.R;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.android.ding.activity.DingCreateActivity;
import com.alibaba.taurus.contactselect.ContactSelectActivity;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.android.teleconf.activities.TeleCallSelectMemberActivity;
import com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity;
import com.alibaba.android.teleconf.mozi.v3.audio.TeleAudioTalkCallingFragmentV3;
import com.alibaba.android.teleconf.mozi.v3.audio.TeleAudioTalkRunningFragmentV3;
import com.alibaba.android.teleconf.mozi.v3.conf.running.dial.TeleCloudCallDialPadFragment;
import com.alibaba.taurus.im.group.GroupQrCodeActivity;
import com.alibaba.taurus.im.unread.ReadUnReadListActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.adapter.message.content.AudioContentImpl;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.impl.LocalLinkedContent;
import com.alibaba.wukong.im.impl.LocalTextContent;
import com.alibaba.wukong.im.impl.LocalVideoContent;
import com.alibaba.wukong.im.adapter.member.MemberImpl;
import com.alibaba.wukong.im.impl.MessageImpl;
import com.alibaba.wukong.im.adapter.user.UserImpl;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.LoginManager;
import taurus.MainWindow;
import taurus.ResultCallback13;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobsFromStartTest {

    private final List<ActivityController<?>> pages = new ArrayList<>();
    private ModularChatMsgActivityTest.Group group;
    /** The signed-in user's uid as the account server gives it. */
    private long me;

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> page : pages) {
            page.destroy();
        }
        ShadowMediaPlayer.setCreateListener(null);
        TestSupport.restoreGroup("cid$100");
        TestSupport.clients().remove(MoziCoreAppService.class);
        MainWindow.close();
        SignedInStart.stop();
    }

    private <T extends android.app.Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        pages.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Member member(long uid, Member.RoleType role) {
        MemberImpl member = new MemberImpl();
        member.mUser = new UserImpl(uid);
        member.mRoleType = role;
        return member;
    }

    /** From the main window, as lisi, the message tab's tap on the group the IM engine serves. */
    private ModularChatMsgActivity openGroup() throws Exception {
        ActivityController<HomeActivity> home = SignedInStart.start();
        pages.add(home);
        me = Long.parseLong(LoginManager.getInstance().getUid());
        group = new ModularChatMsgActivityTest.Group();
        List<Member> members = new ArrayList<>();
        members.add(member(me, Member.RoleType.MASTER));
        members.add(member(me + 1, Member.RoleType.ORDINARY));
        members.add(member(me + 2, Member.RoleType.ORDINARY));
        return openChat(home, group, members, "Project group");
    }

    /** The message tab's tap on the one chat the IM engine serves, whose members are given. */
    @SuppressWarnings("unchecked")
    private ModularChatMsgActivity openChat(ActivityController<HomeActivity> home, Conversation chat,
            List<Member> members, String title) throws Exception {
        List<Conversation> all = Collections.singletonList(chat);
        IMModule.getInstance().registerService(ConversationService.class, (ConversationService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ConversationService.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLocalConversations":
                            ((Callback<List<Conversation>>) args[1]).onSuccess(all);
                            break;
                        case "listConversations":
                            ((Callback<List<Conversation>>) args[0]).onSuccess(all);
                            break;
                        case "getConversation":
                            ((Callback<Conversation>) args[0]).onSuccess(chat);
                            break;
                        case "listMembers":
                            ((Callback<List<Member>>) args[0]).onSuccess(new ArrayList<>(members));
                            break;
                        case "getConversationFromMemory":
                            return chat;
                        default:
                            break;
                    }
                    return null;
                }));
        ModularChatMsgActivityTest.receive(chat, new MessageImpl(new LocalTextContent("Release at five")), me + 1);
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ListView sessions = home.get().findViewById(R.id.session_list);
        int row = sessions.getHeaderViewsCount();
        assertEquals(title, sessions.getAdapter().getItem(row));
        sessions.performItemClick(sessions.getChildAt(row), row, row);
        return open(ModularChatMsgActivity.class, shadowOf(home.get()).getNextStartedActivity());
    }

    private static ListView list(ModularChatMsgActivity chat) {
        return chat.findViewById(R.id.chat_msg_list);
    }

    @Test
    public void aVoiceIsRecordedAndSentAVoicePlaysAndTurnsIntoTextAVideoGoesToThePlayer() throws Exception {
        ModularChatMsgActivity chat = openGroup();
        List<String> asked = new CopyOnWriteArrayList<>();
        SignedInStart.serve("/im/message/voiceToText", exchange -> {
            asked.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"success\":true,\"content\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // the voice button records through the microphone; a second tap sends the voice
        TextView voice = chat.findViewById(R.id.chat_voice_btn);
        voice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chat.getString(R.string.send), voice.getText().toString());
        voice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list(chat).getAdapter().getCount());
        assertEquals("[语音]", ModularChatMsgActivityTest.rowText(list(chat), 1));
        assertEquals(chat.getString(R.string.ding_send_failed), ModularChatMsgActivityTest.rowStatus(list(chat), 1));

        // a voice the IM engine delivers plays on a tap
        AIMMsgAudioContent audio = new AIMMsgAudioContent();
        audio.url = "https://media.example/voice-1.amr";
        audio.mediaId = "@voice-1";
        audio.duration = 3000;
        ModularChatMsgActivityTest.receive(group, new MessageImpl(new AudioContentImpl(audio)), me + 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        list(chat).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(players.get(0).isPlaying());

        // its menu's voice-to-text asks the server for the text of its media
        ModularChatMsgActivityTest.pickFromMenu(chat, 2, chat.getString(R.string.message_more_voice_translate_show));
        for (int i = 0; i < 250 && asked.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(asked.toString(), asked.get(0).contains("originalMediaId=%40voice-1"));

        // a video goes to the device's player
        ModularChatMsgActivityTest.receive(group, new MessageImpl(new LocalVideoContent("https://media.example/clip.mp4",
                "clip.mp4", 10, 3000, 640, 360, 1, null)), me + 1);
        shadowOf(Looper.getMainLooper()).idle();
        list(chat).performItemClick(null, 3, 3);
        Intent player = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("https://media.example/clip.mp4", player.getDataString());
        assertEquals("chat", player.getStringExtra("bizType"));
    }

    @Test
    public void anAtInTheGroupPicksAMemberWhomTheTextMentions() throws Exception {
        ModularChatMsgActivity chat = openGroup();
        TestSupport.saveGroupProfiles(me);
        EditText input = chat.findViewById(R.id.chat_input_et);
        input.append("Ping ");
        input.append("@");
        Intent memberPage = shadowOf(chat).getNextStartedActivity();
        assertEquals(ModularMemberActivity.class.getName(), memberPage.getComponent().getClassName());
        ModularMemberActivity members = open(ModularMemberActivity.class, memberPage);
        TestSupport.pickAndConfirm(members, TestSupport.groupMembers(members), me + 1);
        assertEquals("Ping @Bob ", input.getText().toString());

        input.append("now");
        chat.findViewById(R.id.chat_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Message sent = (Message) list(chat).getAdapter().getItem(1);
        assertEquals("Ping @" + (me + 1) + " now", ((LocalTextContent) sent.messageContent()).text());
        assertEquals("Bob", sent.atOpenIds().get(me + 1));
        assertEquals("Ping @Bob now", ModularChatMsgActivityTest.rowText(list(chat), 1));
    }

    @Test
    public void anOwnMessageIsMadeADingAndItsReadCountOpensWhoReadIt() throws Exception {
        ModularChatMsgActivity chat = openGroup();
        ModularChatMsgActivityTest.receive(group, new MessageImpl(new LocalTextContent("Contract signed")), me);
        shadowOf(Looper.getMainLooper()).idle();

        ModularChatMsgActivityTest.pickFromMenu(chat, 1, "DING");
        Intent ding = shadowOf(chat).getNextStartedActivity();
        assertEquals(DingCreateActivity.class.getName(), ding.getComponent().getClassName());
        assertEquals("Contract signed", ((LocalTextContent) ((Message) ding.getSerializableExtra("DingSourceMessage"))
                .messageContent()).text());

        // the read count of the own message opens the read and unread members, which the IM server knows
        View row = list(chat).getAdapter().getView(1, null, list(chat));
        row.findViewById(R.id.chatting_status_tv).performClick();
        Intent readers = shadowOf(chat).getNextStartedActivity();
        assertEquals(ReadUnReadListActivity.class.getName(), readers.getComponent().getClassName());
        ReadUnReadListActivity page = open(ReadUnReadListActivity.class, readers);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_read_unread_status).getVisibility());
    }

    @Test
    public void aMultiSelectionIsDeleted() throws Exception {
        ModularChatMsgActivity chat = openGroup();
        ModularChatMsgActivityTest.receive(group, new MessageImpl(new LocalTextContent("Second")), me + 2);
        shadowOf(Looper.getMainLooper()).idle();

        ModularChatMsgActivityTest.pickFromMenu(chat, 0, "多选");
        list(chat).performItemClick(null, 1, 1);
        LinearLayout bar = chat.findViewById(R.id.chat_multi_select_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(list(chat).getAdapter().getView(1, null, list(chat)).isActivated());
        assertEquals(chat.getString(R.string.chat_menu_delete), ((TextView) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void theCallMenuOffersItsCallsAndAVideoCallStarts() throws Exception {
        ModularChatMsgActivity chat = openGroup();
        LinearLayout menus = chat.findViewById(R.id.chat_title_menus);
        assertEquals("发起通话", ((TextView) menus.getChildAt(0)).getText().toString());
        // The chat's own title bar is its only one: the base bar above it is hidden.
        assertFalse(chat.getSupportActionBar().isShowing());
        menus.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> lists = new ArrayList<>();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, lists);
        ListView calls = (ListView) lists.get(0);
        View first = calls.getAdapter().getView(0, null, calls);
        assertEquals("视频通话", ((TextView) first.findViewById(R.id.name)).getText().toString());
        calls.performItemClick(first, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TeleVideoConfActivity.class.getName(),
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVoiceCallFromASingleChatShowsItsCallingPageThenItsRunningPageWithTheDialPad() throws Exception {
        // The staff server knows the peer, and the meeting server makes the room the call asks for.
        SignedInStart.serve("/rpc/fusion/getGovEmployeeAccountByAccountId", exchange -> {
            boolean peer = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).contains("accountId=588002");
            byte[] body = (peer ? "{\"success\":true,\"content\":{\"accountId\":588002,\"name\":\"Li Lei\"}}"
                    : "{\"success\":false}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        TestSupport.clients().put(MoziCoreAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziCoreAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("createRoom")) {
                        MoziCoreCreateRoomResultModel room = new MoziCoreCreateRoomResultModel();
                        room.roomId = "room-1";
                        room.mode = "p2p";
                        room.code = 200;
                        ((ResultCallback13<MoziCoreCreateRoomResultModel>) args[1]).onSuccess(room);
                    }
                    return null;
                }));
        ActivityController<HomeActivity> home = SignedInStart.start();
        pages.add(home);
        me = Long.parseLong(LoginManager.getInstance().getUid());
        Conversation single = new ConversationImpl(me + ":588002", 1) {
            @Override
            public String title() {
                return "Li Lei";
            }
        };
        ModularChatMsgActivity chat = openChat(home, single, new ArrayList<>(), "Li Lei");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);

        // 发起通话 opens the call-type page for Li Lei; its 语音通话 calls her.
        ((LinearLayout) chat.findViewById(R.id.chat_title_menus)).getChildAt(0).performClick();
        // Destroyed after the test: the page lets go of its picker receiver.
        TeleCallSelectMemberActivity callTypes = open(TeleCallSelectMemberActivity.class, TestSupport.nextStartedPage(chat));
        callTypes.findViewById(R.id.conf_start_net_call).performClick();

        // The calling page, whose mic tab mutes and says so.
        TeleVideoConfActivity call = open(TeleVideoConfActivity.class, TestSupport.nextStartedPage(callTypes));
        // The page shows the calling page for the call the session places (it may come after a post).
        Object shown = null;
        for (int i = 0; i < 250 && !(shown instanceof TeleAudioTalkCallingFragmentV3); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = call.getSupportFragmentManager().findFragmentById(R.id.tele_video_fragment_host);
        }
        assertTrue(String.valueOf(shown), shown instanceof TeleAudioTalkCallingFragmentV3);
        // It shows the peer as the staff server names her.
        TextView peer = call.findViewById(R.id.txt_user_nick);
        for (int i = 0; i < 250 && !"Li Lei".contentEquals(peer.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Li Lei", peer.getText().toString());
        TextView micText = call.findViewById(R.id.control_desc);
        String before = micText.getText().toString();
        ((View) micText.getParent()).findViewById(R.id.control_icon).performClick();
        assertNotEquals(before, micText.getText().toString());

        // Once the call runs, the session's statistics say the dial pad shows (as a call to a
        // phone's dial-pad tab does): the running page opens it in its container.
        call.showRunning();
        shadowOf(Looper.getMainLooper()).idle();
        TeleAudioTalkRunningFragmentV3 running = (TeleAudioTalkRunningFragmentV3) call.getSupportFragmentManager()
                .findFragmentById(R.id.tele_video_fragment_host);
        running.onValueChanged("audio_dial_pad_show", "", "true");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(running.getChildFragmentManager().findFragmentById(R.id.fl_audio_running_container) instanceof TeleCloudCallDialPadFragment);
    }

    @Test
    public void theGroupSettingsOpenItsAnnouncementAndQrCode() throws Exception {
        ModularChatMsgActivity chat = openGroup();
        List<String> asked = new CopyOnWriteArrayList<>();
        SignedInStart.serve("/qr/acquireQrCode", exchange -> {
            asked.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"success\":true,\"content\":{\"value\":\"qr-1\",\"bornTime\":0,\"expireMills\":604800000}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        LinearLayout menus = chat.findViewById(R.id.chat_title_menus);
        menus.getChildAt(menus.getChildCount() - 1).performClick();
        ModularConversationSettingActivity settings = open(ModularConversationSettingActivity.class,
                shadowOf(chat).getNextStartedActivity());

        // the announcement opens in the web container, at the host the environment names for it
        tapRow(settings, "群公告");
        Intent announcement = null;
        for (int i = 0; i < 250 && announcement == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            announcement = shadowOf(settings).getNextStartedActivity();
        }
        assertEquals(CommonWebViewActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(announcement, 0).activityInfo.name);
        assertTrue(announcement.getStringExtra("url"),
                announcement.getStringExtra("url").startsWith("http://localhost:8080?cid=cid$100&isAdmin="));

        tapRow(settings, "群二维码");
        Intent qr = shadowOf(settings).getNextStartedActivity();
        assertEquals(GroupQrCodeActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(qr, 0).activityInfo.name);
        GroupQrCodeActivity page = open(GroupQrCodeActivity.class, qr);
        for (int i = 0; i < 250 && asked.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(asked.toString(), asked.get(0).contains("cid$100") || asked.get(0).contains("cid%24100"));
        assertNotNull(page);
    }

    @Test
    public void aLinkCardOpensItsPage() throws Exception {
        ModularChatMsgActivity chat = openGroup();
        ModularChatMsgActivityTest.receive(group, new MessageImpl(new LocalLinkedContent("https://news.example/notice.html",
                "Notice", "Read before five", null, null)), me + 1);
        shadowOf(Looper.getMainLooper()).idle();

        list(chat).performItemClick(null, 1, 1);
        Intent page = null;
        for (int i = 0; i < 250 && page == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(chat).getNextStartedActivity();
        }
        assertEquals(CommonWebViewActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(page, 0).activityInfo.name);
        assertEquals("https://news.example/notice.html", page.getStringExtra("url"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTextSharedFromAnotherAppIsSentToAPickedChat() throws Exception {
        openGroup();
        // another app shares a text: the app's share entry offers to send it to a chat
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Read this")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(share, 0);
        android.app.Activity page = open((Class<android.app.Activity>) Class.forName(entry.activityInfo.name), share);
        ListView ways = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("发送到聊天", ways.getAdapter().getItem(0));
        ways.performItemClick(null, 0, 0);
        Intent forward = shadowOf(page).getNextStartedActivity();
        assertEquals(ModularMsgForwardActivity.class.getName(), forward.getComponent().getClassName());

        // the forward page lists the chats; the one tapped gets the text, which the IM engine is asked to send
        ModularMsgForwardActivity chats = open(ModularMsgForwardActivity.class, forward);
        List<View> lists = new ArrayList<>();
        find(chats.getWindow().getDecorView(), ListView.class, lists);
        ListView list = (ListView) lists.get(0);
        assertEquals("Project group", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chats.getString(R.string.dt_im_operation_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(chats.isFinishing());
    }

    @Test
    public void thePlusOfTheMessageTabOffersAGroupChatWhichOpensTheContactPicker() throws Exception {
        ActivityController<HomeActivity> home = SignedInStart.start();
        pages.add(home);
        home.get().findViewById(R.id.message_header).findViewById(R.id.right_item).performClick();
        List<View> found = new ArrayList<>();
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "发起群聊", found);
        ((View) found.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ContactSelectActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAvatarOfTheMessageTabOpensTheMiniProfileWithTheSignedInUsersName() throws Exception {
        ActivityController<HomeActivity> home = SignedInStart.start();
        pages.add(home);
        // No staff record is served: the profile names the signed-in account.
        TaurusAvatarImageView avatar = home.get().findViewById(R.id.header_mini_profile_avatar);
        ((View) avatar.getParent().getParent()).performClick();
        View profile = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<View> found = new ArrayList<>();
        find(profile, "李四", found);
        assertEquals(1, found.size());
        find(profile, TaurusAvatarImageView.class, found);
        assertEquals("李四", ((TaurusAvatarImageView) found.get(1)).getName());
    }

    private static void tapRow(android.app.Activity page, String title) {
        List<View> found = new ArrayList<>();
        find(page.getWindow().getDecorView(), title, found);
        View row = found.get(0);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static void find(View view, Class<? extends View> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            find(((android.view.ViewGroup) view).getChildAt(i), type, found);
        }
    }

    private static void find(View view, String text, List<View> found) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            found.add(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            find(((android.view.ViewGroup) view).getChildAt(i), text, found);
        }
    }
}
