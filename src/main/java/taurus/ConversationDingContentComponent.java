/*
 * Builds ding drafts from a whole conversation, or with no source at all, instead of from one
 * message. buildDingContent always replaces args, with an empty Bundle when given null. With a
 * DingSourceConversation it fills receivers from that conversation; otherwise it emits a free-form
 * attachment draft that needs receiver selection. onDingEvent opens contact selection and works
 * with or without a stored conversation.
 */
package taurus;

import io.reactivex.Observable;
import android.os.Bundle;

import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.ding.model.createding.DingContentModel;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;

public class ConversationDingContentComponent extends ChatDingContentComponent {

    private static final String CREATE_LOG_TAG = "CreateDingContentComponenntModel";


    /**
     * Set only by loadConversationContent. It stays null for free-form drafts, which makes
     * onDingEvent send an empty conversation id and the CONTACT_LIST biz type.
     */
    private Conversation conversation;

    @Override
    public Observable<DingContentModel> buildDingContent(Bundle bundle) {
        this.args = bundle;
        if (bundle == null) {
            this.args = new Bundle();
        }
        this.encryptType = "H5K";

        final DingContentModel model = new DingContentModel();
        if (this.args.getSerializable("DingSourceConversation") != null) {
            TaurusLogger3.warn(CREATE_LOG_TAG, "conversation create ding");
            return Observable.create((ObservableOnSubscribe<DingContentModel>) (emitter -> {
                loadConversationContent(bundle, model, emitter);
            }));
        } else {
            TaurusLogger3.warn(CREATE_LOG_TAG, "normal create ding");
            model.needSelectReceiver = true;
            // chatType 2 is neither single nor group, and the draft is emitted at once with no
            // lookup.
            model.chatType = 2;
            model.multiReceiver = true;
            model.contentType = "attachment";
            return Observable.just(model);
        }
    }

    private void loadConversationContent(Bundle bundle, DingContentModel model, Emitter<DingContentModel> emitter) throws Exception {

        this.conversation = (Conversation) bundle.getSerializable("DingSourceConversation");
        model.chatType = conversation.type() == 2 ? 1 : 0;
        model.receivers = new ArrayList<>();
        model.contentType = "attachment";
        model.multiReceiver = (model.chatType != 0);

        // A single chat resolves the peer as receiver; a group emits at once with empty receivers
        // and asks for selection.
        if (model.chatType == 0) {
            //single chat
            TaurusLogger3.warn(CREATE_LOG_TAG, "conversation single create ding:" + conversation.conversationId());
            model.needSelectReceiver = false;
            resolveSingleChatReceiver(emitter, model, conversation.conversationId());
        } else {
            TaurusLogger3.warn(CREATE_LOG_TAG, "conversation group create ding:" + conversation.conversationId());
            model.needSelectReceiver = true;
            emitter.onNext(model);
            emitter.onComplete();
        }
    }

    @Override
    public void onDingEvent(DingContentModel model, IEventHandler handler) {
        final ContactSelectParam.Builder builder = new ContactSelectParam.Builder();
        ArrayList<String> alreadySelectedUids = new ArrayList<>();
        for (int i = 0; i < model.receivers.size(); i ++) {
            alreadySelectedUids.add(model.receivers.get(i).accountId);
        }

        int maxLimit = 1000;
        // Single-chat drafts cap the selection at model.maxSelectCount; all others allow 1000.
        if (model.singleChat) {
            maxLimit = model.maxSelectCount;
        }

        ContactSelectParam.Builder paramsBuilder = builder.setSelectType(8)
                .setScene(args.getString("ContactRemoteSelectScene"));
        // The selector allows multiple picks and includes the current user, unlike the
        // message-based selector in the parent.
        paramsBuilder.setConversationId(conversation != null ? conversation.conversationId() : "")
                .setBizType(conversation != null ? "CREATE_DING_CONVERSATION" : "CONTACT_LIST")
                .setSelectedIds(alreadySelectedUids)
                .setMultiSelect(true)
                .setMaxCount(maxLimit)
                .setIncludeSelf(true)
                .setEventHandler(handler);

        ContactSelectService userSelector = ServiceLocator2.getService(ContactSelectService.class);
        if (userSelector != null) {
            userSelector.openContactSelect(AppContext2.getContext(), builder.build());
        }
    }


}
