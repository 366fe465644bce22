/*
 * Share into chat, to the end: a share through the IM share builder (ImShareServiceImpl as
 * MessageShareBuilder) opens the share dialog once a chat is picked; tapping send there sends the
 * shared message into that chat and the caller hears that it went out (onLoading), and the
 * pending share is dropped. A share of several pictures from another app shows how many
 * files go in the dialog.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.im.base.model.share.ImageModel;
import com.alibaba.taurus.im.base.model.share.ShareModel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.SendNameAppender;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.impl.LocalTextContent;
import com.alibaba.wukong.im.impl.MessageImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ImShareDialogActivityTest {

    private final List<ContactSelectParam> opened = new ArrayList<>();
    private final List<String> outcome = new ArrayList<>();

    @Test
    public void sendInTheDialogPutsTheShareIntoThePickedChat() {
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        AppContext.init(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        ServiceLocator.register(MessageShareBuilder.class, new ImShareServiceImpl());
        // The contact picker page is stood in for.
        ServiceLocator2.register(ContactSelectService.class, new ContactSelectService() {
            public void openContactSelect(Context context, ContactSelectParam param) { opened.add(param); }
            public void startSelect(Context context, ContactSelectParam param) { opened.add(param); }
            public void finishSelect(ContactSelectParam param) { }
            public void cancelSelect(ContactSelectParam param) { }
        });
        // The IM server is stood in for: a message sent to a chat is delivered into it locally.
        final Message report = new MessageImpl(new LocalTextContent("周报")) {
            @Override
            public void sendTo(Conversation target, SendNameAppender appender, Callback<Message> callback) {
                sendToLocal(target, true, callback);
            }
        };
        ShareItem item = new ShareItem() {
            public View createView(Activity activity, ViewGroup parent) {
                TextView preview = new TextView(activity);
                preview.setText("周报");
                parent.addView(preview);
                return preview;
            }
            public Message buildMessage3() { return report; }
            public List<Message> getMessages() { return null; }
            public ShareSender2 getSender() { return null; }
            public ShareModel getShareModel() { return null; }
            public boolean isMultiple() { return false; }
            public List<ShareModel> getShareModels() { return null; }
        };

        ServiceLocator.get(MessageShareBuilder.class).share(item, new ResultView() {
            public void onLoading() { outcome.add("sent"); }
            public void onError(String code, String msg) { outcome.add("error " + code); }
            public void onComplete() { outcome.add("ended"); }
        });
        ConversationImpl team = new ConversationImpl("cid$9", 2);
        ContactSelectEvent<List<ContactSelectModel>> finish = new ContactSelectEvent<>("EVENT_SELECT_FINISH");
        finish.data = Collections.singletonList(new ContactSelectModel(team, null));
        opened.get(0).eventHandler.handleEvent(finish);
        shadowOf(Looper.getMainLooper()).idle();

        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImShareDialogActivity.class.getName(), dialog.getComponent().getClassName());
        ImShareDialogActivity activity = Robolectric.buildActivity(ImShareDialogActivity.class, dialog).setup().get();
        activity.findViewById(R.id.btn_share_send).performClick();

        assertSame(report, team.latestMessage());
        assertEquals("[sent]", outcome.toString());
        assertTrue(activity.isFinishing());
        assertNull(IMShareManager.getInstance().getShareItem());
    }

    @Test
    public void aShareOfSeveralPicturesShowsHowManyInTheDialog() {
        ImageModel first = new ImageModel();
        first.path = "/sdcard/DCIM/a.jpg";
        first.sourceAppName = "Gallery";
        ImageModel second = new ImageModel();
        second.path = "/sdcard/DCIM/b.jpg";
        second.sourceAppName = "Gallery";
        ImShareDialogActivity activity = shareDialog(first, second);

        TextView tip = activity.findViewById(R.id.tv_common_tip);
        assertEquals(activity.getString(R.string.share_file_tips, "2"), tip.getText().toString());
        IMShareManager.getInstance().reset();
    }

    @Test
    public void aShareOfOnePictureShowsItInTheDialog() {
        ImageModel picture = new ImageModel();
        picture.path = "/sdcard/DCIM/a.jpg";
        picture.sourceAppName = "Gallery";
        ImShareDialogActivity activity = shareDialog(picture);

        assertNotNull(activity.findViewById(R.id.image));
        IMShareManager.getInstance().reset();
    }

    /** Shares the pictures as another app hands them over, picks a chat, and opens the dialog that asks to send. */
    private ImShareDialogActivity shareDialog(ImageModel... pictures) {
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        AppContext.init(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        ServiceLocator.register(MessageShareBuilder.class, new ImShareServiceImpl());
        ServiceLocator2.register(ContactSelectService.class, new ContactSelectService() {
            public void openContactSelect(Context context, ContactSelectParam param) { opened.add(param); }
            public void startSelect(Context context, ContactSelectParam param) { opened.add(param); }
            public void finishSelect(ContactSelectParam param) { }
            public void cancelSelect(ContactSelectParam param) { }
        });
        ServiceLocator.get(MessageShareBuilder.class).share(new ImageShareProcessor(Arrays.asList(pictures)),
                new ResultView() {
                    public void onLoading() { outcome.add("sent"); }
                    public void onError(String code, String msg) { outcome.add("error " + code); }
                    public void onComplete() { outcome.add("ended"); }
                });
        ContactSelectEvent<List<ContactSelectModel>> finish = new ContactSelectEvent<>("EVENT_SELECT_FINISH");
        finish.data = Collections.singletonList(new ContactSelectModel(new ConversationImpl("cid$10", 2), null));
        opened.get(0).eventHandler.handleEvent(finish);
        shadowOf(Looper.getMainLooper()).idle();

        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ImShareDialogActivity.class, dialog).setup().get();
    }
}
