/*
 * Create ding, the screen: "/ding/create" opens DingCreateActivity; for a ding written from the
 * ding list ("new_ding") its content part shows a free-form draft whose text the user types in. The
 * header's send button sends through the content part, which first checks the draft: with no
 * receiver picked yet nothing is sent and the user is asked to pick receivers; the receivers picked
 * in the contact picker show on the draft. A ding opened for editing ("modify_ding", from its
 * detail page) shows its receivers and its text, and goes out again by the type it was sent by
 * (SMS here), which the type picker offers from the tenant's ding types and the sender's rights.
 * A ding written from a group chat's plus menu goes out with the text the user typed, and a ding
 * on a message of a single chat goes to the chat's other user.
 */
package com.alibaba.taurus.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;
import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.base.model.ding.DingSendModel;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.impl.LocalTextContent;
import com.alibaba.wukong.im.impl.MessageImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.AppResources11;
import taurus.ContactSelectEvent;
import taurus.ContactSelectService;
import taurus.LoginManager;
import taurus.NetworkClient;
import taurus.ResultCallback;
import taurus.R;
import taurus.Router;
import taurus.ServiceLocator;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;
import taurus.UserLookupService;
import taurus.UserProfileEngine;
import taurus.UserQueryApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DingCreateActivityTest {

    @Test
    public void dingWithoutReceiversIsNotSentAndAsksForThem() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        Router.init(app);
        assertEquals(DingCreateActivity.class, Router.getInstance().findRoute("/ding/create"));

        Intent intent = new Intent(app, DingCreateActivity.class).putExtra("DingSourceType", "new_ding");
        DingCreateActivity activity = Robolectric.buildActivity(DingCreateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout container = activity.findViewById(AppResources11.id.read_unread_list_container);
        LinearLayout content = (LinearLayout) container.getChildAt(0);
        EditText text = (EditText) content.getChildAt(1);
        text.setText("Quarterly report due Friday");

        activity.onItemClick(null, "right");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.please_choose_recipient), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void receiversPickedInThePickerShowOnTheDraft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        Object pickerService = ServiceLocator2.getService(ContactSelectService.class);
        Object userService = ServiceLocator2.getService(UserLookupService.class);
        List<ContactSelectParam> pickers = new ArrayList<>();
        ServiceLocator2.register(ContactSelectService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ContactSelectService.class}, (proxy, method, args) -> {
                    if ("openContactSelect".equals(method.getName())) {
                        pickers.add((ContactSelectParam) args[1]);
                    }
                    return null;
                }));
        User liLei = new User();
        liLei.accountId = "42";
        liLei.name = "Li Lei";
        // The user service knows user 42.
        ServiceLocator2.register(UserLookupService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UserLookupService.class}, (proxy, method, args) ->
                        "getUsersByIds".equals(method.getName()) ? Collections.singletonList(liLei) : null));
        try {
            Intent intent = new Intent(app, DingCreateActivity.class).putExtra("DingSourceType", "new_ding");
            DingCreateActivity activity = Robolectric.buildActivity(DingCreateActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            FrameLayout container = activity.findViewById(AppResources11.id.read_unread_list_container);
            TextView receivers = (TextView) ((LinearLayout) container.getChildAt(0)).getChildAt(0);

            receivers.performClick();
            assertEquals(1, pickers.size());
            // The picker hands back the pick as its finish event does.
            ContactSelectEvent<List<ContactSelectModel>> finish = new ContactSelectEvent<>("EVENT_SELECT_FINISH");
            finish.data = Collections.singletonList(new ContactSelectModel(liLei));
            pickers.get(0).eventHandler.handleEvent(finish);
            for (int i = 0; i < 500 && receivers.getText().length() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("Li Lei", receivers.getText().toString());
        } finally {
            restore(ContactSelectService.class, pickerService);
            restore(UserLookupService.class, userService);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anSmsDingEditedGoesOutAgainBySms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        Class<?>[] services = {ConfigService.class, NetworkClient.class, UserQueryApi.class, DingInnerService.class};
        Object[] saved = new Object[services.length];
        for (int i = 0; i < services.length; i++) {
            saved[i] = ServiceLocator2.getService(services[i]);
        }
        // The tenant offers app and SMS dings; other settings keep their defaults.
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) -> {
                    Object last = args == null || args.length == 0 ? null : args[args.length - 1];
                    if ("getStringForKey".equals(method.getName()) && "ding_type".equals(args[1])) {
                        return "[\"app\",\"sms\"]";
                    }
                    if (method.getReturnType() == boolean.class) {
                        return last instanceof Boolean ? last : false;
                    }
                    return method.getReturnType().isInstance(last) ? last : null;
                }));
        // The server's ACL config lets the sender send SMS dings.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("sendAsync".equals(method.getName())
                            && "/rpc/acl/getFullConfig".equals(((NetworkRequest) args[0]).getPath())) {
                        ((ResultCallback<Object>) args[2]).onSuccess("{\"SMS_DING\":{\"permissionResult\":true},"
                                + "\"SMS_DING_AGAIN\":{\"permissionResult\":true}}");
                    }
                    return null;
                }));
        UserBean me = new UserBean();
        me.vieweeAccountId = "1";
        ServiceLocator2.register(UserQueryApi.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UserQueryApi.class}, (proxy, method, args) -> "getUserByProfile".equals(method.getName()) ? me : null));
        List<DingSendModel> modified = new ArrayList<>();
        ServiceLocator2.register(DingInnerService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DingInnerService.class}, (proxy, method, args) -> {
                    if ("modifyDing".equals(method.getName())) {
                        modified.add((DingSendModel) args[0]);
                        ((ResultCallback<Boolean>) args[1]).onSuccess(true);
                    }
                    return null;
                }));
        try {
            DingModel ding = new DingModel();
            ding.dingId = "d1";
            ding.notifyType = "sms";
            ding.bodyType = "text";
            ding.textType = "plaintext";
            ding.dingBody = "{\"text\":\"Bring the contract\"}";
            DingModel.Target receiver = new DingModel.Target();
            receiver.userId = "7";
            receiver.userName = "Han Meimei";
            ding.receivers = Collections.singletonList(receiver);
            Intent intent = new Intent(app, DingCreateActivity.class).putExtra("DingSourceType", "modify_ding")
                    .putExtra("DingDetailInfo", ding);
            DingCreateActivity activity = Robolectric.buildActivity(DingCreateActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            LinearLayout content = (LinearLayout) ((FrameLayout) activity.findViewById(AppResources11.id.read_unread_list_container)).getChildAt(0);
            assertEquals("Han Meimei", ((TextView) content.getChildAt(0)).getText().toString());
            assertEquals("Bring the contract", ((EditText) content.getChildAt(1)).getText().toString());
            RecyclerView types = (RecyclerView) ((FrameLayout) activity.findViewById(AppResources11.id.ding_type_container)).getChildAt(0);
            assertEquals(2, types.getAdapter().getItemCount());

            activity.onItemClick(null, "right");
            shadowOf(Looper.getMainLooper()).idle();
            // The page asks whether to notify the receivers of the change.
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            for (int i = 0; i < 500 && modified.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(1, modified.size());
            assertEquals("sms", modified.get(0).notifyType);
        } finally {
            for (int i = 0; i < services.length; i++) {
                restore(services[i], saved[i]);
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDingWrittenFromAGroupChatGoesOutWithItsText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        Class<?>[] services = {UserQueryApi.class, DingInnerService.class};
        Object[] saved = new Object[services.length];
        for (int i = 0; i < services.length; i++) {
            saved[i] = ServiceLocator2.getService(services[i]);
        }
        UserBean me = new UserBean();
        me.vieweeAccountId = "1";
        ServiceLocator2.register(UserQueryApi.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UserQueryApi.class}, (proxy, method, args) -> "getUserByProfile".equals(method.getName()) ? me : null));
        List<DingSendModel> sent = new ArrayList<>();
        ServiceLocator2.register(DingInnerService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DingInnerService.class}, (proxy, method, args) -> {
                    if ("sendDing".equals(method.getName())) {
                        sent.add((DingSendModel) args[0]);
                        ((ResultCallback<Boolean>) args[1]).onSuccess(true);
                    }
                    return null;
                }));
        try {
            // The chat's plus menu opens the create page on the group chat it was tapped in.
            Intent intent = new Intent(app, DingCreateActivity.class).putExtra("DingSourceType", "new_ding")
                    .putExtra("DingSourceConversation", new ConversationImpl("cid$9", 2));
            DingCreateActivity activity = Robolectric.buildActivity(DingCreateActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            LinearLayout content = (LinearLayout) ((FrameLayout) activity.findViewById(AppResources11.id.read_unread_list_container)).getChildAt(0);
            ((EditText) content.getChildAt(1)).setText("Quarterly report due Friday");
            User liLei = new User();
            liLei.accountId = "42";
            liLei.name = "Li Lei";
            ContactSelectEvent<List<User>> picked = new ContactSelectEvent<>("dingRecipientsSelectFinish");
            picked.data = new ArrayList<>(Collections.singletonList(liLei));
            activity.handleEvent(picked);
            shadowOf(Looper.getMainLooper()).idle();

            activity.onItemClick(null, "right");
            for (int i = 0; i < 500 && sent.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(1, sent.size());
            assertEquals("Quarterly report due Friday",
                    com.alibaba.fastjson.JSON.parseObject(sent.get(0).newDingBody).getString("text"));
        } finally {
            for (int i = 0; i < services.length; i++) {
                restore(services[i], saved[i]);
            }
        }
    }

    /** A text message the user sent in a chat. */
    static class SentText extends MessageImpl {
        private final Conversation chat;

        SentText(Conversation chat) {
            super(new LocalTextContent("Bring the contract"));
            this.chat = chat;
        }

        @Override
        public Conversation conversation() {
            return chat;
        }
    }

    @Test
    public void aDingOnAMessageOfASingleChatGoesToTheOtherUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        Object userService = ServiceLocator2.getService(UserLookupService.class);
        UserInfo me = new UserInfo();
        me.userId = "100";
        me.accountId = "100";
        LoginManager.getInstance().saveUserInfo(me);
        UserProfileEngine.getInstance().setCurrentUid(100L);
        // the IM module's interface, as the IM start (ImPhase0Activator) registers it
        ServiceLocator.register(IMInterface.class, new ModularIMInterfaceImpl());
        User peer = new User();
        peer.accountId = "200";
        peer.name = "Han Meimei";
        // The user service knows user 200 only.
        ServiceLocator2.register(UserLookupService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UserLookupService.class}, (proxy, method, args) -> "getUsersByIds".equals(method.getName())
                        && ((List<?>) args[0]).contains("200") ? Collections.singletonList(peer) : null));
        try {
            // The message menu's DING entry opens the create page on the message (no source type).
            Intent intent = new Intent(app, DingCreateActivity.class)
                    .putExtra("DingSourceMessage", new SentText(new ConversationImpl("100:200", 1)));
            DingCreateActivity activity = Robolectric.buildActivity(DingCreateActivity.class, intent).setup().get();
            TextView receivers = (TextView) ((LinearLayout) ((FrameLayout) activity
                    .findViewById(AppResources11.id.read_unread_list_container)).getChildAt(0)).getChildAt(0);
            for (int i = 0; i < 500 && receivers.getText().length() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("Han Meimei", receivers.getText().toString());
        } finally {
            restore(UserLookupService.class, userService);
            LoginManager.getInstance().logout();
            UserProfileEngine.getInstance().setCurrentUid(-2L);
        }
    }

    private static void restore(Class<?> type, Object service) {
        ServiceLocator2.unregister(type);
        ServiceLocator2.register(type, service);
    }
}
