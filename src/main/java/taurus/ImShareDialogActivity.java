/*
 * The share dialog of a share into chat ("/share/share_dialog_v2.html"), opened once the contact
 * picker has given the receivers. It reads the pending share from IMShareManager: the shared
 * content (a ShareHandler of ShareServiceImpl, or a ShareItem of ImShareServiceImpl), the
 * receivers and the waiting caller. It shows who the content goes to, its title and its preview.
 * Send gets the conversation of each receiver (a picked contact's one-to-one chat through ImCore),
 * then sends the share's message (or messages) into each of them, or hands them to the share's own
 * sender, and reports to the caller: a ShareCallback hears onSuccess or onError, a ResultView
 * onLoading (sent) or onError. Cancel and back report a cancel: onCancel, or a ResultView's
 * onComplete.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.taurus.contactselect.models.ContactSelectModel.ContactSelectObject;
import com.alibaba.taurus.im.share.bean.IMShareReceiver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.SendNameAppender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImShareDialogActivity extends Activity {

    private static final String ERROR_SHARE = "-1";

    private ShareHandler shareHandler;
    private ShareItem shareItem;
    private List<IMShareReceiver> receivers;
    private Button sendButton;
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IMShareManager manager = IMShareManager.getInstance();
        shareHandler = manager.getShareHandler();
        shareItem = manager.getShareItem();
        receivers = new ArrayList<>(manager.getReceivers());
        if (shareHandler == null && shareItem == null) {
            // nothing is being shared (the share ended before the dialog opened)
            reported = true;
            finish();
            return;
        }
        setContentView(R.layout.activity_im_share_dialog);
        List<String> names = new ArrayList<>();
        for (IMShareReceiver receiver : receivers) {
            names.add(nameOf(receiver));
        }
        TextView receiversView = findViewById(R.id.tv_share_receivers);
        receiversView.setText(getString(R.string.im_share_dialog_send_to, TextUtils.join("、", names)));
        TextView titleView = findViewById(R.id.tv_share_title);
        String title = shareItem instanceof ShareItemWithKey ? ((ShareItemWithKey) shareItem).getTitle() : null;
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ViewGroup preview = findViewById(R.id.share_preview_container);
        View content = shareHandler != null ? shareHandler.createView(this, preview) : shareItem.createView(this, preview);
        // Most shares inflate their preview into the container; a summary ("N files") comes back unattached.
        if (content != null && content != preview && content.getParent() == null) {
            preview.addView(content);
        }
        findViewById(R.id.btn_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        sendButton = findViewById(R.id.btn_share_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private static String nameOf(IMShareReceiver receiver) {
        if (receiver.getConversation() != null) {
            String title = receiver.getConversation().title();
            return title != null ? title : "";
        }
        ContactSelectObject contact = receiver.getContact();
        if (contact == null) {
            return "";
        }
        return !TextUtils.isEmpty(contact.getMemoName()) ? contact.getMemoName() : contact.getName();
    }

    private void cancel() {
        if (!reported) {
            reported = true;
            if (shareHandler != null) {
                ShareCallback callback = IMShareManager.getInstance().getShareCallback();
                if (callback != null) {
                    callback.onCancel();
                }
            } else {
                ResultView resultView = IMShareManager.getInstance().getResultView();
                if (resultView != null) {
                    resultView.onComplete();
                }
            }
        }
        finish();
    }

    private void send() {
        sendButton.setEnabled(false);
        if (receivers.isEmpty()) {
            report(false, ERROR_SHARE, "no receiver");
            return;
        }
        final Conversation[] conversations = new Conversation[receivers.size()];
        final Tally tally = new Tally(receivers.size()) {
            @Override
            void onAll(boolean ok, String code, String reason) {
                if (ok) {
                    sendTo(conversations);
                } else {
                    report(false, code, reason);
                }
            }
        };
        for (int i = 0; i < receivers.size(); i++) {
            final int index = i;
            IMShareReceiver receiver = receivers.get(i);
            if (receiver.getConversation() != null) {
                conversations[index] = receiver.getConversation();
                tally.answer(true, null, null);
                continue;
            }
            ImCore imCore = ServiceLocator2.getService(ImCore.class);
            if (receiver.getContact() == null || imCore == null) {
                tally.answer(false, ERROR_SHARE, "no conversation for " + nameOf(receiver));
                continue;
            }
            imCore.getConversationByUsers(this, Collections.singletonList(receiver.getContact().getUserId()),
                    new ResultCallback<Conversation>() {
                        @Override
                        public void onSuccess(Conversation result) {
                            conversations[index] = result;
                            tally.answer(result != null, ERROR_SHARE, "no conversation");
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            tally.answer(false, errorInfo == null ? ERROR_SHARE : errorInfo.code,
                                    errorInfo == null ? null : errorInfo.message);
                        }
                    });
        }
    }

    /** The share's message, else its list of messages (a multiple share). */
    private List<Message> messages() {
        List<Message> messages = new ArrayList<>();
        Message single = shareHandler != null ? shareHandler.toMessage() : shareItem.buildMessage3();
        if (single != null) {
            messages.add(single);
            return messages;
        }
        List<? extends Message> list = shareHandler != null ? shareHandler.getMessages() : shareItem.getMessages();
        if (list != null) {
            for (Message message : list) {
                if (message != null) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    private void sendTo(Conversation[] conversations) {
        List<Message> messages = messages();
        final ShareSender handlerSender = shareHandler != null ? shareHandler.getSender() : null;
        final ShareSender2 itemSender = shareItem != null ? shareItem.getSender() : null;
        if (handlerSender != null || itemSender != null) {
            if (messages.isEmpty()) {
                // a sender that posts the shared content itself (a disk link) still takes a message
                messages.add(IMEngine.getIMService(MessageBuilder.class).buildTextMessage(""));
            }
            List<String> cids = new ArrayList<>();
            for (Conversation conversation : conversations) {
                cids.add(conversation.conversationId());
            }
            final Tally tally = new Tally(messages.size()) {
                @Override
                void onAll(boolean ok, String code, String reason) {
                    report(ok, code, reason);
                }
            };
            for (Message message : messages) {
                if (handlerSender != null) {
                    handlerSender.send(cids, message, new ShareSender.SendResultListener() {
                        private String failure;

                        @Override
                        public void onFailure(String content) {
                            failure = content;
                        }

                        @Override
                        public void onFinish(boolean isAllSuccess) {
                            tally.answer(isAllSuccess, ERROR_SHARE, failure);
                        }
                    });
                } else {
                    itemSender.send(cids, message, new ShareSender2.SendCallback() {
                        @Override
                        public void onError(String errorInfo) {
                            tally.answer(false, ERROR_SHARE, errorInfo);
                        }

                        @Override
                        public void onComplete(boolean success) {
                            tally.answer(true, null, null);
                        }
                    });
                }
            }
            return;
        }
        if (messages.isEmpty()) {
            report(false, ERROR_SHARE, "nothing to send");
            return;
        }
        final Tally tally = new Tally(messages.size() * conversations.length) {
            @Override
            void onAll(boolean ok, String code, String reason) {
                report(ok, code, reason);
            }
        };
        for (Conversation conversation : conversations) {
            for (Message message : messages) {
                message.sendTo(conversation, (SendNameAppender) null, new Callback<Message>() {
                    @Override
                    public void onSuccess(Message result) {
                        tally.answer(true, null, null);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        tally.answer(false, code, reason);
                    }

                    @Override
                    public void onProgress(Message data, int progress) {
                    }
                });
            }
        }
    }

    /** Tells the waiting caller how the share went, once, and closes the dialog. */
    private void report(final boolean ok, final String code, final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (reported) {
                    return;
                }
                reported = true;
                String errorCode = code != null ? code : ERROR_SHARE;
                String errorInfo = reason != null ? reason : "";
                if (shareHandler != null) {
                    ShareCallback callback = IMShareManager.getInstance().getShareCallback();
                    if (callback != null) {
                        if (ok) {
                            callback.onSuccess();
                        } else {
                            callback.onError(errorCode, errorInfo);
                        }
                    }
                } else {
                    ResultView resultView = IMShareManager.getInstance().getResultView();
                    if (resultView != null) {
                        if (ok) {
                            resultView.onLoading();
                        } else {
                            resultView.onError(errorCode, errorInfo);
                        }
                    }
                }
                finish();
            }
        });
    }

    /** Counts the answers of a batch of calls; onAll runs once all have answered, with the first failure. */
    private abstract static class Tally {
        private int left;
        private boolean ok = true;
        private String code;
        private String reason;

        Tally(int count) {
            left = count;
        }

        void answer(boolean success, String failureCode, String failureReason) {
            boolean last;
            synchronized (this) {
                if (!success && ok) {
                    ok = false;
                    code = failureCode;
                    reason = failureReason;
                }
                last = --left == 0;
            }
            if (last) {
                onAll(ok, code, reason);
            }
        }

        abstract void onAll(boolean ok, String code, String reason);
    }
}
