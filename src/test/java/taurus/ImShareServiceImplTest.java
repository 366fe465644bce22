/*
 * Share into chat, through the share builder the IM start registers (ImShareServiceImpl as
 * MessageShareBuilder): sharing a file opens the contact picker in the forward scene; the chat
 * picked there becomes the share's receiver, kept with the shared item, whose message is the
 * space-file card that the chat reads back as that file; an error reported to the share drops it,
 * closes the picker and reaches the caller.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.im.base.model.share.FileModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.impl.ConversationImpl;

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
public class ImShareServiceImplTest {

    private final List<ContactSelectParam> opened = new ArrayList<>();
    private final List<ContactSelectParam> closed = new ArrayList<>();
    private final List<String> outcome = new ArrayList<>();

    @Test
    public void pickedChatReceivesTheSharedFile() {
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        // What the IM start registers; the contact picker page is stood in for.
        ServiceLocator.register(MessageShareBuilder.class, new ImShareServiceImpl());
        ServiceLocator2.register(ContactSelectService.class, new ContactSelectService() {
            public void openContactSelect(Context context, ContactSelectParam param) { opened.add(param); }
            public void startSelect(Context context, ContactSelectParam param) { opened.add(param); }
            public void finishSelect(ContactSelectParam param) { closed.add(param); }
            public void cancelSelect(ContactSelectParam param) { closed.add(param); }
        });
        FileModel file = new FileModel();
        file.fileName = "plan.PDF";
        file.path = "dentry-7";
        file.size = 2048;
        FileShareItem item = new FileShareItem(file);

        ServiceLocator.get(MessageShareBuilder.class).share(item, new ResultView() {
            public void onLoading() { outcome.add("loading"); }
            public void onError(String code, String msg) { outcome.add("error " + code); }
            public void onComplete() { outcome.add("complete"); }
        });
        ContactSelectParam param = opened.get(0);
        assertEquals("MESSAGE_FORWARD", param.localSelectScene);
        Conversation team = new ConversationImpl("cid$9", 2);
        ContactSelectEvent<List<ContactSelectModel>> finish = new ContactSelectEvent<>("EVENT_SELECT_FINISH");
        finish.data = Collections.singletonList(new ContactSelectModel(team, null));
        param.eventHandler.handleEvent(finish);

        IMShareManager pending = IMShareManager.getInstance();
        assertSame(item, pending.getShareItem());
        assertSame(team, pending.getReceivers().get(0).getConversation());
        Message message = pending.getShareItem().buildMessage3();
        FileMessageData card = MessageFileMapper.toFileModel(message);
        assertEquals("plan.PDF", card.getUrl());
        assertEquals("dentry-7", card.getTitle());
        assertEquals(2048L, card.getTimestamp());

        pending.getResultView().onError("5", "send failed");
        assertEquals("[error 5]", outcome.toString());
        assertSame(param, closed.get(0));
        assertNull(pending.getShareItem());
    }
}
