/*
 * Share into chat: a share opens the contact picker with the share scene; the chats picked
 * there become the share's receivers, kept with the shared content for the share dialog; a cancel
 * in the picker reaches the caller as a cancel and drops the pending share.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.impl.ConversationImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ShareServiceImplTest {

    private final List<ContactSelectParam> opened = new ArrayList<>();
    private final List<String> outcome = new ArrayList<>();

    private final ShareHandler link = new ShareHandler() {
        public View createView(Activity activity, ViewGroup parent) { return new View(activity); }
        public Message toMessage() { return null; }
        public ShareSender getSender() { return null; }
        public List<Message> getMessages() { return null; }
        public com.alibaba.taurus.im.base.model.share.ShareModel getShareModel() { return null; }
        public boolean isMulti() { return false; }
        public List<com.alibaba.taurus.im.base.model.share.ShareModel> getModels() { return null; }
    };

    private final ShareCallback callback = new ShareCallback() {
        public void onSuccess() { outcome.add("success"); }
        public void onError(String code, String msg) { outcome.add("error " + code); }
        public void onCancel() { outcome.add("cancel"); }
    };

    @Before
    public void setUp() {
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        // Stands in for the contact picker page, which the app does not have yet.
        ServiceLocator2.register(ContactSelectService.class, new ContactSelectService() {
            public void openContactSelect(Context context, ContactSelectParam param) { opened.add(param); }
            public void startSelect(Context context, ContactSelectParam param) { opened.add(param); }
            public void finishSelect(ContactSelectParam param) { }
            public void cancelSelect(ContactSelectParam param) { }
        });
    }

    @Test
    public void pickedChatsBecomeTheShareReceivers() {
        new ShareServiceImpl().share(link, callback);
        ContactSelectParam param = opened.get(0);
        assertEquals("MESSAGE_FORWARD", param.localSelectScene);

        Conversation team = new ConversationImpl("cid$9", 2);
        ContactSelectEvent<List<ContactSelectModel>> finish = new ContactSelectEvent<>("EVENT_SELECT_FINISH");
        finish.data = Collections.singletonList(new ContactSelectModel(team, null));
        param.eventHandler.handleEvent(finish);

        assertSame(link, IMShareManager.getInstance().getShareHandler());
        assertSame(team, IMShareManager.getInstance().getReceivers().get(0).getConversation());
    }

    @Test
    public void cancelInThePickerCancelsTheShare() {
        new ShareServiceImpl().share(link, callback);
        opened.get(0).eventHandler.handleEvent(new ContactSelectEvent<>("EVENT_SELECT_CANCEL"));

        assertEquals("[cancel]", outcome.toString());
        assertNull(IMShareManager.getInstance().getShareHandler());
    }
}
