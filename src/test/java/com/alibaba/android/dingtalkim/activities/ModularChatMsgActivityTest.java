/*
 * The chat page through the app's start: with the plug-in registries the start builds
 * (CSpaceApplication) and the launch tasks run in LaunchManager's order, a signed-in user's message
 * tab lists the group that the IM engine holds, a tap on it opens its chat page, whose rows
 * show each message through its processor (a text, a picture as "[图片]"), and a typed text is sent
 * through the IM engine: its row stays, marked as not sent, since the engine stand-in reaches
 * no IM server; a ding that arrives shows in the open chat; both pages draw the watermark.
 * The "+" panel lists the group's entries, location among them, and sends what the
 * camera, the file page and the contact picker give back (a tapped name card opens its
 * person's profile); a long-press copies, forwards and replies to a message; the title menus
 * call the group and open its settings; on the message tab's focus tab a chat opens the
 * special-focus messages, whose header names the chat.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalk.navigator.FilePageActivity;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.R;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.im.base.idl.ConfigModel;
import com.alibaba.taurus.im.sync.SyncManager;
import com.alibaba.taurus.user.kit.activity.UserProfileActivity;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingtalkadapter.im.special.SpecialFocusUserActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.impl.LocalImageContent;
import com.alibaba.wukong.im.impl.LocalTextContent;
import com.alibaba.wukong.im.impl.MessageImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import taurus.AccountLaunchTask;
import taurus.ConfigLaunchTask;
import taurus.ContactSelectDataStore;
import taurus.ContactSelectEvent;
import taurus.ContactSelectLaunchTask;
import taurus.FrameworkLaunchTask;
import taurus.ImPhase0Task;
import taurus.ImPhase1Task;
import taurus.ImPhase2Task;
import taurus.ImPhase3Task;
import taurus.ItemListener;
import taurus.LanguageManager;
import taurus.LoginManager;
import taurus.MessageMenuPopup;
import taurus.MessageTextUtils;
import taurus.Router;
import taurus.SpecialFocusModelManager;
import taurus.TabProcessInitTask;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ModularChatMsgActivityTest {

    /** A group of the signed-in user, as the IM engine holds it after a sync. */
    static class Group extends ConversationImpl {
        Group() {
            super("cid$100", ConversationIntents.TYPE_GROUP);
        }

        @Override
        public String title() {
            return "Project group";
        }
    }

    private ActivityController<HomeActivity> home;
    /** The pages a test opened, destroyed after it: they let go of their process-wide listeners. */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void tearDown() {
        if (home != null) {
            home.destroy();
        }
        for (ActivityController<?> page : pages) {
            page.destroy();
        }
        // The config module's sync listener, handed to the process-wide sync manager once IM is up.
        for (ItemListener<ConfigModel> listener : SyncManager.getInstance().getItemListeners(ConfigModel.class)) {
            SyncManager.getInstance().unregisterListener(ConfigModel.class, listener);
        }
        TestSupport.restoreGroup("cid$100");
        LoginManager.getInstance().logout();
    }

    <T extends Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        pages.add(controller);
        return controller.get();
    }

    /** Signs in, runs the launch tasks and serves the group; returns the signed-in uid. */
    static long start(Conversation group) {
        Application app = RuntimeEnvironment.getApplication();
        // The language the app's base context is wrapped in (LauncherApplication.attachBaseContext).
        LanguageManager.INSTANCE.wrapContext(app);
        long me = TestSupport.signIn();
        Router.init(app);
        new ConfigLaunchTask().run();
        new FrameworkLaunchTask().run();
        try {
            new ImPhase0Task().run();
        } catch (UnsatisfiedLinkError e) {
            // no native IM library here: the launch logs it and goes on
        }
        new AccountLaunchTask().run();
        new TabProcessInitTask().run();
        new ImPhase1Task().run();
        new ImPhase2Task().run();
        new ImPhase3Task().run();
        new ContactSelectLaunchTask().run();
        shadowOf(Looper.getMainLooper()).idle();
        serve(group);
        return me;
    }

    /** The IM engine's conversation store holding the group alone, as after a sync. */
    @SuppressWarnings("unchecked")
    static void serve(Conversation group) {
        List<Conversation> all = Collections.singletonList(group);
        IMModule.getInstance().registerService(ConversationService.class, (ConversationService) Proxy.newProxyInstance(
                ModularChatMsgActivityTest.class.getClassLoader(), new Class[]{ConversationService.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLocalConversations":
                            ((Callback<List<Conversation>>) args[1]).onSuccess(all);
                            break;
                        case "listConversations":
                        case "getConversation":
                            ((Callback<Object>) args[0]).onSuccess(
                                    "getConversation".equals(method.getName()) ? group : all);
                            break;
                        case "listMembers":
                            ((Callback<List<Member>>) args[0]).onSuccess(new ArrayList<>());
                            break;
                        case "getConversationFromMemory":
                            return group;
                        default:
                            break;
                    }
                    return null;
                }));
    }

    /** A message of the group from the given sender, as a sync delivers it. */
    static Message receive(Conversation group, Message message, long sender) {
        IMEngine.getIMService(MessageBuilder.class).appendAttributes(message, sender, null);
        message.sendToLocal(group, true, null);
        return message;
    }

    /** Opens the home screen and taps the group's row on the message tab; returns the chat page. */
    ModularChatMsgActivity openChatFromMessageTab() {
        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView sessions = home.get().findViewById(R.id.session_list);
        int row = sessions.getHeaderViewsCount();
        assertEquals("Project group", sessions.getAdapter().getItem(row));
        sessions.performItemClick(sessions.getChildAt(row), row, row);
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ModularChatMsgActivity.class.getName(), opened.getComponent().getClassName());
        ModularChatMsgActivity chat = open(ModularChatMsgActivity.class, opened);
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return String.valueOf(((TextView) row.findViewById(R.id.chatting_content_tv)).getText());
    }

    static String rowStatus(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return String.valueOf(((TextView) row.findViewById(R.id.chatting_status_tv)).getText());
    }

    @Test
    public void aTappedConversationOpensItsChatWhereATextIsSent() {
        Group group = new Group();
        long me = start(group);
        receive(group, new MessageImpl(new LocalTextContent("Release at five")), me + 1);
        receive(group, new MessageImpl(new LocalImageContent("/sdcard/1.jpg", "1.jpg", 10, 0, 0, null, null)), me + 1);

        ModularChatMsgActivity chat = openChatFromMessageTab();

        // the watermark plug-ins the two pages ask for draw over the conversation list and the chat
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.session_list_watermark).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_watermark_view).getVisibility());
        ListView list = chat.findViewById(R.id.chat_msg_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Release at five", rowText(list, 0));
        assertEquals("[图片]", rowText(list, 1));
        ((EditText) chat.findViewById(R.id.chat_input_et)).setText("Ship it");
        chat.findViewById(R.id.chat_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Ship it", rowText(list, 2));
        assertEquals(chat.getString(R.string.ding_send_failed), rowStatus(list, 2));
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_input_et)).getText().toString());

        // a ding that arrives while the chat is open shows in it
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        receive(group, builder.buildMessage(builder.buildCustomMessageContent(0, 6007, null, 0,
                Collections.singletonMap("bizContent", "{\"text\":\"Bring the contract\"}"))), me + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(rowText(list, 3), rowText(list, 3).startsWith("[DING]") && rowText(list, 3).endsWith("Bring the contract"));
    }

    /** Taps the entry of the chat's "+" panel that has the title. */
    static void tapPlusEntry(ModularChatMsgActivity chat, String title) {
        chat.findViewById(R.id.chat_plus_btn).performClick();
        GridView panel = chat.findViewById(R.id.chat_plus_panel);
        for (int i = 0; i < panel.getAdapter().getCount(); i++) {
            if (title.equals(panel.getAdapter().getItem(i))) {
                panel.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(title + " not in the panel");
    }

    @Test
    public void plusPanelEntriesSendWhatTheCameraAndTheFilePageGiveBack() throws Exception {
        Group group = new Group();
        start(group);
        ModularChatMsgActivity chat = openChatFromMessageTab();
        GridView panel = chat.findViewById(R.id.chat_plus_panel);
        List<Object> titles = new ArrayList<>();
        for (int i = 0; i < panel.getAdapter().getCount(); i++) {
            titles.add(panel.getAdapter().getItem(i));
        }
        // the location entry is there; burn chat is offered in single chats only
        assertEquals(Arrays.asList("摄像头", "文件", "视频会议", "DING", "位置", "个人名片"), titles);
        ListView list = chat.findViewById(R.id.chat_msg_list);

        tapPlusEntry(chat, "摄像头");
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("[图片]", rowText(list, 0));

        Application app = RuntimeEnvironment.getApplication();
        Uri document = Uri.parse("content://docs.example/document/plan.pdf");
        shadowOf(app.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(new byte[64]));
        tapPlusEntry(chat, "文件");
        Intent filePage = shadowOf(chat).getNextStartedActivity();
        FilePageActivity files = open(FilePageActivity.class, filePage);
        ShadowActivity.IntentForResult picker = shadowOf(files).getNextStartedActivityForResult();
        shadowOf(files).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        for (int i = 0; i < 500 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("[文件]plan.pdf", rowText(list, 1));

        // the name card entry asks the contact picker for one person; the card of the one picked is sent
        tapPlusEntry(chat, "个人名片");
        Intent picker2 = shadowOf(chat).getNextStartedActivity();
        Staff bob = new Staff();
        bob.accountId = "101";
        bob.name = "Bob";
        ContactSelectEvent<List<ContactSelectModel>> picked = new ContactSelectEvent<>("EVENT_SELECT_FINISH");
        picked.data = Collections.singletonList(new ContactSelectModel(bob));
        ContactSelectDataStore.getInstance().getEventProcessor(picker2.getStringExtra("eventProcessor")).dispatchEvent(picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("[名片]Bob", rowText(list, 2));
        // a tap on the card opens the person's profile
        list.performItemClick(null, 2, 2);
        assertEquals(UserProfileActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** Long-presses the row and picks the entry with the title from the message menu it shows. */
    static void pickFromMenu(ModularChatMsgActivity chat, int position, String title) {
        ListView list = chat.findViewById(R.id.chat_msg_list);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list),
                position, position);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu instanceof MessageMenuPopup);
        ViewGroup entries = (ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(1);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (title.equals(String.valueOf(((TextView) entries.getChildAt(i)).getText()))) {
                entries.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(title + " not in the menu");
    }

    @Test
    public void longPressCopiesForwardsAndRepliesToAMessage() {
        Group group = new Group();
        long me = start(group);
        receive(group, new MessageImpl(new LocalTextContent("Release at five")), me + 1);
        ModularChatMsgActivity chat = openChatFromMessageTab();

        pickFromMenu(chat, 0, "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Release at five", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));

        pickFromMenu(chat, 0, "转发");
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(ModularMsgForwardActivity.class.getName(), forward.getComponent().getClassName());

        pickFromMenu(chat, 0, "引用");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_quote_bar).getVisibility());
        ((EditText) chat.findViewById(R.id.chat_input_et)).setText("Agreed");
        chat.findViewById(R.id.chat_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = chat.findViewById(R.id.chat_msg_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Agreed", rowText(list, 1));
        Message reply = (Message) list.getAdapter().getItem(1);
        assertEquals("Release at five", MessageTextUtils.getText(
                ((MessageContent.ReplyMessageContent) reply.messageContent()).getSourceMessage()));
        assertEquals(View.GONE, chat.findViewById(R.id.chat_quote_bar).getVisibility());
        // the delete entry that the message's processor adds has its title (the IM engine, which does not
        // hold the group, answers that it cannot delete)
        pickFromMenu(chat, 0, "删除");
    }

    @Test
    public void titleMenusCallTheGroupAndOpenItsSettings() {
        Group group = new Group();
        start(group);
        ConfigService config = TestSupport.pickMembersFirst();
        try {
            ModularChatMsgActivity chat = openChatFromMessageTab();
            LinearLayout menus = chat.findViewById(R.id.chat_title_menus);
            assertEquals(2, menus.getChildCount());

            assertEquals("发起通话", String.valueOf(((TextView) menus.getChildAt(0)).getText()));
            menus.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent call = shadowOf(chat).getNextStartedActivity();
            assertEquals(ModularMemberActivity.class.getName(), call.getComponent().getClassName());

            assertEquals("群聊信息", String.valueOf(((TextView) menus.getChildAt(1)).getText()));
            menus.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent settings = shadowOf(chat).getNextStartedActivity();
            assertEquals(ModularConversationSettingActivity.class.getName(), settings.getComponent().getClassName());
            ModularConversationSettingActivity page = open(ModularConversationSettingActivity.class, settings);
            List<String> rows = new ArrayList<>();
            texts(page.getWindow().getDecorView(), rows);
            assertTrue(rows.toString(), rows.containsAll(Arrays.asList("群公告", "群名称", "群二维码", "退出群聊")));
        } finally {
            TestSupport.restoreConfig(config);
        }
    }

    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** A one-to-one chat with the user 101. */
    static class Single extends ConversationImpl {
        Single() {
            super("100:101", 1);
        }

        @Override
        public String title() {
            return "Bob";
        }

        @Override
        public long getPeerId() {
            return 101L;
        }
    }

    @Test
    public void theFocusTabOpensTheSpecialFocusMessagesOfAChat() {
        Single chat = new Single();
        start(chat);
        SpecialFocusModelManager.Companion.getInstance().getSpecialFocusUserIds().add("101");
        try {
            home = Robolectric.buildActivity(HomeActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            shadowOf(Looper.getMainLooper()).idle();
            ListView sessions = home.get().findViewById(R.id.session_list);
            List<View> tabs = new ArrayList<>();
            find(home.get().getWindow().getDecorView(), "特别关注", tabs);
            tabs.get(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            int row = sessions.getHeaderViewsCount();
            assertEquals("Bob", sessions.getAdapter().getItem(row));
            sessions.performItemClick(null, row, row);

            Intent opened = shadowOf(home.get()).getNextStartedActivity();
            assertEquals(SpecialFocusUserActivity.class.getName(), opened.getComponent().getClassName());
            Bundle extras = opened.getBundleExtra(SpecialFocusModelManager.START_SPECIAL_FOCUS_BUNDLE);
            assertEquals("100:101", extras.getString("conversation_id"));
            assertEquals("Bob", extras.getString("conversation_title"));
            // The page's header names the chat.
            SpecialFocusUserActivity page = open(SpecialFocusUserActivity.class, opened);
            List<String> header = new ArrayList<>();
            texts(page.getHeaderActionBar(), header);
            assertTrue(header.toString(), header.contains("Bob"));
        } finally {
            SpecialFocusModelManager.Companion.getInstance().clearSpecialFocusUsers();
        }
    }

    private static void find(View view, String text, List<View> found) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), text, found);
        }
    }
}
