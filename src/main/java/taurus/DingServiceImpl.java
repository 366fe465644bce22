/*
 * Implements the ding service on top of the IM engine, a network client, the shared
 * DingReadInfoStore singleton and the ding content components. Construction hooks IM message
 * extension changes so that ding info is reapplied to updated messages. Receiver checks are split
 * into batches, requested one after another and merged into one callback. Sending builds or
 * receives a DingContentModel, screens its text for sensitive words, then hands it to a content
 * component whose encryptType ("GK" or "H5K") decides how the content is serialized. Incoming ding
 * text is decrypted off the main thread and always delivered on the UI thread.
 */
package taurus;

import io.reactivex.Observable;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.ding.model.common.DingThrowable;
import com.alibaba.taurus.ding.model.createding.DingContentModel;
import com.alibaba.taurus.ding.model.createding.DingReadInfoModel;
import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;
import com.alibaba.taurus.ding.readinfo.DingReadInfo;
import com.alibaba.taurus.im.DingService;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.im.base.model.ding.DingReceiverCheckModel;
import com.alibaba.taurus.im.base.model.ding.ExternalDingModel;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageChangeListener;
import com.alibaba.wukong.im.MessageService;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DingServiceImpl implements DingService {
    private static final String TAG = "DingServiceImpl";

    public DingServiceImpl() {
        // The listener is registered as soon as an instance is constructed. Messages whose private
        // extension does not mark them as a ding are skipped, and a null or empty list is ignored.
        MessageService messageService = IMEngine.getIMService(MessageService.class);
        messageService.addMessageChangeListener(new MessageChangeListener() {
            @Override
            public void onPrivateExtensionChanged(List<Message> messageList) {
                if (!DingUtils2.isEmpty(messageList)) {
                    for (Message message : messageList) {
                        if (!isDingMessage(message)) {
                            continue;
                        }
                        TaurusLogger3.debug(TAG, "onPrivateExtensionChanged:" + JSON.toJSONString(message.privateExtension()));
                        // Ding info is extracted again from the changed private extension and
                        // written back onto the same message object, so the message reflects the
                        // latest server-side state.
                        DingMessageHelper.applyDingInfo(message, DingMessageHelper.extractDingInfo(message));
                    }
                }
            }
        });
    }

    /**
     * Posts dingId, plus targetUid under the "scene" parameter, to the markRead path. On success
     * the callback receives true whatever Boolean the server returns. On failure the error code
     * and message are logged before the error is forwarded.
     */
    @Override
    public void requestDingEnabled(String dingId, String targetUid, final ResultCallback<Boolean> callback) {
        NetworkClient networkClient = ServiceLocator2.getService(NetworkClient.class);
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
        requestBuilder.setPath("/gov/ding/markRead.json")
            .putParam("dingId", dingId)
            .putParam("scene", targetUid);

        networkClient.sendAsync(requestBuilder.build(), Boolean.class, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                handleSuccess(result);
            }

            @Override
            public void onError(ErrorInfo error) {
                handleError(error);
            }

            public void handleSuccess(Boolean success) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            public void handleError(ErrorInfo error) {
                TaurusLogger3.error(TAG, "markRead:" + error.code + ", " + error.message);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Checks receivers in batches of at most 100 and collects every batch's models into one list.
     * For example, 250 ids give n = 2 + 1 = 3 batches covering [0,100), [100,200) and [200,250).
     * An empty list gives n = 0: concat emits nothing, defaultIfEmpty supplies an empty list, and
     * the callback succeeds with no models.
     */
    @Override
    public void checkDingReceivers(List<String> receiverIds, final ResultCallback<List<DingReceiverCheckModel>> resultCallback) {
        List<ObservableSource<List<DingReceiverCheckModel>>> observableSources = new ArrayList<>();
        // This is ceiling division: whole batches of 100, plus one more batch if any ids are left
        // over.
        int n = receiverIds.size() / 100;
        if (receiverIds.size() % 100 != 0) {
            n += 1;
        }
        for(int i = 0; i < n; i++) {
            int startIndex = 100 * i;
            int endIndex = 100 * i + 100;
            if(endIndex > receiverIds.size()) {
                endIndex = receiverIds.size();
            }
            // subList returns a view backed by receiverIds, so the caller's list must not be
            // structurally changed until every batch has been requested.
            final List<String> batchReceiverIds = receiverIds.subList(startIndex, endIndex);
            // Each source starts its request only when concat subscribes to it. Because of this,
            // only one batch request is outstanding at a time.
            observableSources.add((ObservableSource<List<DingReceiverCheckModel>>) observer -> dingCheck(batchReceiverIds, observer));
        }
        final List<DingReceiverCheckModel> result = new ArrayList<>();
        // concat subscribes to the next batch only after the previous one completes. The first
        // batch error ends the chain: the results gathered so far are discarded and only onError
        // is called.
        Observable.concat(observableSources).defaultIfEmpty(new ArrayList<DingReceiverCheckModel>())
            .subscribe(new DingObserver<List<DingReceiverCheckModel>>() {
            @Override
            public void onNext(List<DingReceiverCheckModel> dingCheckList) {
                // Batch results are appended in batch order, so the merged list follows the order
                // of the input ids batch by batch.
                if (dingCheckList != null && dingCheckList.size() > 0) {
                    result.addAll(dingCheckList);
                }
            }
            @Override
            public void onError(Throwable e) {
                TaurusLogger3.logError(TAG, "SELECT_DING_RECIPIENT:", e);
                resultCallback.onError(new ErrorInfo("-1", e.getMessage()));
            }
            @Override
            public void onComplete() {
                resultCallback.onSuccess(result);
            }
            @Override
            public void onSubscribe(Disposable disposable) {

            }
        });
    }

    /**
     * Bridges the callback-style requestDingCheck to an observer. A success emits the batch's list
     * and then completes, which lets concat move on to the next batch. A server failure becomes a
     * DingThrowable carrying the server code and message. An exception thrown while issuing the
     * request becomes a plain Throwable.
     */
    private void dingCheck(List<String> list, final Observer observer) {
        try {
            requestDingCheck(list, new ResultCallback<List<DingReceiverCheckModel>>() {
                @Override
                public void onSuccess(List<DingReceiverCheckModel> result) {
                    handleResult(result);
                }

                @Override
                public void onError(ErrorInfo error) {
                    handleError(error);
                }

                public void handleResult(List<DingReceiverCheckModel> result) {
                    observer.onNext(result);
                    observer.onComplete();
                }

                public void handleError(ErrorInfo error) {
                    TaurusLogger3.error(TAG, "dingCheck error:" + (error != null ? error.getMessage() : "unknow error"));
                    observer.onError(new DingThrowable(error.code, error.message));
                }
            });
        } catch (Exception e) {
            TaurusLogger3.logError(TAG, "dingCheck:", e);
            observer.onError(new Throwable(e.getMessage()));
        }
    }

    /**
     * Returns without ever invoking the callback when callBack is null or there are no ids.
     * checkDingReceivers never passes an empty batch. The request names the logged-in user as
     * sender and also carries the current tenant.
     */
    private void requestDingCheck(List<String> receiverIds,
            final ResultCallback<List<DingReceiverCheckModel>> callBack) {
        if (callBack == null || receiverIds.size() <= 0) {
            return;
        }
        NetworkClient networkClient = ServiceLocator2.getService(NetworkClient.class);
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
        requestBuilder.setPath("/rpc/dingCheck/appDingCheck")
            .putParam("senderUserId", LoginManager.getInstance().getUserId())
            .putParam("tenantId", LoginManager.getInstance().getTenantId())
            .putParamValues("receiveUserIds", receiverIds);
        // Setting the result type to "List" and passing DingReceiverCheckModel.class makes the
        // client parse the response body as a list of models.
        requestBuilder.setResultType("List");
        networkClient.sendAsync(requestBuilder.build(), DingReceiverCheckModel.class, new ResultCallback<List<DingReceiverCheckModel>>() {
            @Override
            public void onSuccess(List<DingReceiverCheckModel> result) {
                handleResult(result);
            }

            @Override
            public void onError(ErrorInfo error) {
                handleError(error);
            }

            public void handleResult(List<DingReceiverCheckModel> dingCheckData) {
                // A null body is treated as a success with an empty list. The batch therefore
                // still completes, and the remaining batches continue.
                if (dingCheckData == null) {
                    TaurusLogger3.error(TAG, "dingCheck: data is empty");
                    callBack.onSuccess(new ArrayList<DingReceiverCheckModel>());
                    return;
                }
                callBack.onSuccess(dingCheckData);
            }

            public void handleError(ErrorInfo error) {
                TaurusLogger3.error(TAG, "dingCheck: data is empty");
                callBack.onError(error);
            }
        });
    }

    /**
     * send external ding
     *
     * @param rootConversationId source conversation
     * @param rootConversationType conversation type
     * @param externalDingModel model
     * @param receiverList receiver ids
     */
    @Override
    public void sendExternalDing(String rootConversationId,
                                 String rootConversationType,
                                 ExternalDingModel externalDingModel,
                                 List<String> receiverList) {
        // A null model sends nothing. The method returns void and never reports back: every later
        // outcome is only logged.
        if (externalDingModel == null) {
            return;
        }
        final DingContentModel dingContentModel = new DingContentModel();
        dingContentModel.sourceType = "app";
        dingContentModel.contentType = "URL";
        // Display type 2 is also used by checkSensitiveAndSend when a ding's content type is
        // unsupported.
        dingContentModel.displayType = 2;
        dingContentModel.content = new URLDing(
                externalDingModel.bizName,
                externalDingModel.title,
                externalDingModel.bizType,
                externalDingModel.text,
                externalDingModel.iconMediaId,
                externalDingModel.content,
                externalDingModel.url,
                externalDingModel.URLPC,
                externalDingModel.extension
        );
        final ChatDingContentComponent chatDingContentComponent = new ChatDingContentComponent();
        // "H5K" is the default mode. It is switched to "GK" only when both the root conversation
        // id and type are given and that conversation is found in memory.
        chatDingContentComponent.encryptType = "H5K";
        if (!TextUtils.isEmpty(rootConversationId)
                && !TextUtils.isEmpty(rootConversationType)) {
            DingConversation conversation = new DingConversation();
            conversation.conversationId = rootConversationId;
            conversation.conversationType = rootConversationType;
            ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
            Conversation localConversation = conversationService.getConversationFromMemory(rootConversationId);
            if (localConversation != null) {
                conversation.title = localConversation.title();
                // The conversation is attached only in this branch. If the conversation is not in
                // memory, the ding is sent without one, just as when no root conversation is
                // given.
                dingContentModel.dingConversation = conversation;
                chatDingContentComponent.encryptType = "GK";
            } else {
                TaurusLogger3.error(TAG, "sendDing no localConversation");
            }
        }
        // Runs after fetchUsers has resolved the numeric ids into users. Nothing is sent when the
        // user list is null or the lookup fails; a failure is only logged.
        final ResultCallback<List<User>> callback = new ResultCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> result) {
                handleUsers(result);
            }

            @Override
            public void onError(ErrorInfo error) {
                handleError(error);
            }

            public void handleUsers(List<User> users) {
                if (users == null) {
                    return;
                }
                // receivers and receiverNames are filled in the same order, so name i belongs to
                // receiver i. A null name becomes "" to keep the two lists aligned.
                dingContentModel.receivers.addAll(users);
                for (User user: users) {
                    final String name = user.name == null ? "" : user.name;
                    dingContentModel.receiverNames.add(name);
                }
                // Sends with the conversation id "app" on the io scheduler. Success, failure and
                // errors are only logged and never reach the caller.
                chatDingContentComponent.sendDingContent("app", dingContentModel)
                        .subscribeOn(Schedulers.io())
                        .subscribe((Consumer<Boolean>) result -> {
                            handleSendResult(result);
                        }, (Consumer<Throwable>) error -> {
                            handleSendError(error);
                        });
            }

            public void handleError(ErrorInfo error) {
                TaurusLogger3.error(TAG, "callBack:" + error.message + ", " + error.code);
            }

            private void handleSendResult(Boolean result) throws Exception {
                if (result) {
                    TaurusLogger3.warn(TAG, "send ding success");
                } else {
                    TaurusLogger3.error(TAG, "send ding failure");
                }
            }

            private void handleSendError(Throwable throwable) throws Exception {
                TaurusLogger3.error(TAG, "sendDing failed:" + throwable.getMessage());
            }
        };
        // keep only the receiver ids that parse as long
        final List<Long> userIds = new ArrayList<Long>();
        // Ids that do not parse as long are skipped; for example ["12", "x", "7"] becomes [12, 7].
        // receiverList must not be null.
        for (String userId: receiverList) {
            try {
                userIds.add(Long.parseLong(userId));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        chatDingContentComponent.fetchUsers(userIds, callback);
    }


    /**
     * The logged-in user's uid, as the login keeps it.
     */
    @Override
    public String getCurrentUid() {
        return LoginManager.getInstance().getCurrentUid();
    }

    @Override
    public String getDingAlias() {
        return DingUtils2.getDingAlias();
    }

    /**
     * A conversation id of two uids ("1:2") is a single chat, a number alone a user, any other id a
     * group chat; an empty id is unknown.
     */
    @Override
    public int getSourceType(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return DingSourceIdType.ID_UNKNOW;
        }
        if (ConversationUtils.isSingleConversation(sourceId)) {
            return DingSourceIdType.ID_SINGLE_CHAT;
        }
        return TextUtils.isDigitsOnly(sourceId) ? DingSourceIdType.ID_USER : DingSourceIdType.ID_GROUP_CHAT;
    }

    @Override
    public void openDingPage(Activity activity, String dingId) {
        DingUtils2.openDingDetail(activity, dingId);
    }

    /**
     * A message counts as a ding only when its private extension has msgType equal to "ding". A
     * null extension yields false.
     */
    @Override
    public boolean isDingMessage(Message message) {
        Map<String, String> privateExtension = message.privateExtension();
        return privateExtension != null && "ding".equals(privateExtension.get("msgType"));
    }

    /**
     * Observable.create defers the work: nothing is built or sent until the returned stream is
     * subscribed, and each subscription repeats the whole build-and-send.
     */
    @Override
    public Observable<Boolean> sendDing(final String conversationId, final List<User> users, final Intent intent) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            sendDingFromIntent(intent, users, conversationId, emitter);
        });
    }

    private static void sendDingFromIntent(final Intent intent, final List users, final String conversationId, final Emitter emitter) throws Exception {
        ChatDingContentComponent chatDingContentComponent = new ChatDingContentComponent();
        // When the intent has an "im_ding_data" extra, a ConversationDingContentComponent builds
        // the content; otherwise the plain chat component does. Either way, the content is built
        // from the intent's extras.
        final ChatDingContentComponent contentComponent = intent.hasExtra("im_ding_data")
                ? new ConversationDingContentComponent() : chatDingContentComponent;
        contentComponent.buildDingContent(intent.getExtras())
                .subscribe((Consumer<DingContentModel>) dingContentModel -> {
                    checkSensitiveAndSend(users, intent, contentComponent, emitter, conversationId, dingContentModel);
                }, (Consumer<Throwable>) emitter::onError);
    }

    private static void checkSensitiveAndSend(List users, Intent intent, ChatDingContentComponent chatDingContentComponent, Emitter emitter, String conversationId, DingContentModel dingContentModel) throws Exception {
        // The users passed to sendDing replace whatever receivers the built model held.
        dingContentModel.receivers = users;
        DingListItemVO dingListItemTitleVO = null;
        // A serialized DingListItemVO under "im_ding_data" overrides the built content type and
        // content. An unsupported type is then sent with display type 2 and "H5K" encryption.
        if (intent.getSerializableExtra("im_ding_data") != null) {
            dingListItemTitleVO = (DingListItemVO) intent.getSerializableExtra("im_ding_data");
            dingContentModel.contentType = dingListItemTitleVO.dingContentType;
            dingContentModel.content = dingListItemTitleVO.vo;

            if (!DingUtils2.isSupportedType(dingContentModel.contentType)) {
                dingContentModel.displayType = 2;
                chatDingContentComponent.encryptType = "H5K";
            }
        }

        // The screening depends on the content type. For an attachment or text ding the text is
        // checked. For a URL ding the non-empty text, title and content are checked in that order.
        // The first flagged field is reported, the emitter fails with the localized
        // sensitive-words message, and nothing is sent. Other content types are not screened.
        if (TextUtils.equals("attachment", dingContentModel.contentType)) {
            AttachmentDing attachmentDing = (AttachmentDing) dingContentModel.content;
            if (DingUtils2.checkText(attachmentDing.text)) {
                DingUtils2.reportSensitiveWord(attachmentDing.text);
                emitter.onError(new DingThrowable("-1", AppContext2.getContext().getResources().getString(ResourceIds6.string.im_group_annc_sensitive_words)));
                return;
            }
        }else if (TextUtils.equals("text", dingContentModel.contentType)) {
            TextDing textDing = (TextDing) dingContentModel.content;
            if (DingUtils2.checkText(textDing.text)) {
                DingUtils2.reportSensitiveWord(textDing.text);
                emitter.onError(new DingThrowable("-1", AppContext2.getContext().getResources().getString(ResourceIds6.string.im_group_annc_sensitive_words)));
                return;
            }
        } else if (TextUtils.equals("URL", dingContentModel.contentType)) {
            URLDing urlDing = (URLDing) dingContentModel.content;
            if (!TextUtils.isEmpty(urlDing.text) && DingUtils2.checkText(urlDing.text)) {
                DingUtils2.reportSensitiveWord(urlDing.text);
                emitter.onError(new DingThrowable("-1", AppContext2.getContext().getResources().getString(ResourceIds6.string.im_group_annc_sensitive_words)));
                return;
            } else if (!TextUtils.isEmpty(urlDing.title) && DingUtils2.checkText(urlDing.title)) {
                DingUtils2.reportSensitiveWord(urlDing.title);
                emitter.onError(new DingThrowable("-1", AppContext2.getContext().getResources().getString(ResourceIds6.string.im_group_annc_sensitive_words)));
                return;
            } else if (!TextUtils.isEmpty(urlDing.content) && DingUtils2.checkText(urlDing.content)) {
                DingUtils2.reportSensitiveWord(urlDing.content);
                emitter.onError(new DingThrowable("-1", AppContext2.getContext().getResources().getString(ResourceIds6.string.im_group_annc_sensitive_words)));
                return;
            }
        }
        // A send result is emitted as a single value followed by completion. Send errors go
        // straight to the emitter.
        chatDingContentComponent.sendDingContent(conversationId, dingContentModel).subscribe((Consumer<Boolean>) result -> {
            emitSendResult(emitter, result);
        }, (Consumer<Throwable>) emitter::onError);
    }

    /**
     * onNext followed by onComplete makes the stream from sendDing a single-value stream.
     */
    private static void emitSendResult(Emitter emitter, Boolean result) throws Exception {
        emitter.onNext(result);
        emitter.onComplete();
    }

    @Override
    public DingReadInfo getReadInfo(String dingId) {
        // A null or empty id returns null without consulting the store.
        if (TextUtils.isEmpty(dingId)) {
            return null;
        }
        return DingReadInfoStore.getInstance().getReadInfo(dingId);
    }

    @Override
    public void loadReadInfo(String dingId, ResultCallback<DingReadInfoModel> callback) {
        // A new DingInnerServiceImpl is created for every query, and the callback is handed to it
        // as-is.
        new DingInnerServiceImpl().queryDingReadInfo(dingId, callback);
    }

    @Override
    public void requestDingText(final String dingId, String encryptType, final String cipherText, final ResultCallback<String> callback) {
        // Decryption is attempted only when the encryption feature is open and encryptType is
        // "ciphertext" or empty. Otherwise the input is returned unchanged, synchronously, on the
        // caller's thread. For example, with the feature open and encryptType "plain", the
        // callback receives cipherText as given.
        if (!OpenEncryptModule.getInstance().isFeatureOpen() || !(TextUtils.equals(encryptType, "ciphertext") || TextUtils.isEmpty(encryptType))) {
            // 未开启加密，未加密或非密文格式，则直接将本地密文赋值的方式，赋值
            callback.onSuccess(cipherText);
            return;
        }
        // On the main thread, decryption is moved to the background executor; on any other thread
        // it runs on that thread. In both cases the callback fires on the UI thread.
        if(ThreadPool.isMainThread()) {
            ThreadPool.getInstance().getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    decryptInBackground(dingId, cipherText, callback);
                }
            });
        } else {
            decryptInBackground(dingId, cipherText, callback);
        }
    }

    private void decryptInBackground(String dingId, String cipherText, final ResultCallback<String> callback) {
        // 加密文本消息处理
        String text = DingEncryptHelper.decryptText(cipherText);
        // A null result means the text path could not decrypt the input. The code then
        // Base64-decodes it and tries chat decryption keyed by dingId. If both fail the text
        // becomes "", so the callback always receives a non-null string.
        if (text == null) {
            // GK消息处理
            byte[] decryptChat = null;
            try {
                decryptChat = DingEncryptHelper.decryptChat(dingId, Base64.decode(cipherText, Base64.NO_WRAP));
            } catch (IllegalArgumentException e) {
                TaurusLogger3.logError(TAG, "decryptChat:", e);
            }
            if (decryptChat != null) {
                // The decrypted bytes are turned into a String with the platform default charset.
                text = new String(decryptChat);
            } else {
                text = "";
            }
        }
        final String finalText = text;
        // The result is always posted to the UI thread, even when decryption ran on a caller's
        // background thread.
        ThreadPool.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(finalText);
            }
        });
    }

    @Override
    public void addDingListener(DingReadInfo2 readInfo) {
        // A null listener is ignored rather than passed to the store; removeDingListener does the
        // same.
        if (readInfo == null) {
            return;
        }
        DingReadInfoStore.getInstance().addListener(readInfo);
    }

    @Override
    public void removeDingListener(DingReadInfo2 readInfo) {
        if (readInfo == null) {
            return;
        }
        DingReadInfoStore.getInstance().removeListener(readInfo);
    }

    /**
     * Delegates the refresh to the shared DingReadInfoStore singleton.
     */
    @Override
    public void refreshDings() {
        DingReadInfoStore.getInstance().refresh();
    }

    /**
     * Pending and sent items differ only in the key given to buildDingTypeItems: "ding_type" here,
     * "ding_type_vertical" for sent.
     */
    @Override
    public List<DingType> getPendingDings(){
        return DingUtils2.buildDingTypeItems("ding_type");
    }

    @Override
    public List<DingType> getSentDings(){
        return DingUtils2.buildDingTypeItems("ding_type_vertical");
    }

    /**
     * Returns whatever DingUtils2.getAtType yields for the given tag.
     */
    @Override
    public int getUnreadCount(String ding_tag) {
        return DingUtils2.getAtType(ding_tag);
    }
}
