/*
 * Turns an IM message into a ding draft and then sends or edits that ding as the signed-in user.
 * buildDingContent stores the bundle in args, reads the source message and emits a
 * DingContentModel. Its receivers come from the single-chat peer, the @-mentioned users, or every
 * member for @all. sendDingContent loads the current user's profile. doSendDing then calls either
 * modifyDing or sendDing with a payload that buildSendModel assembles. buildSendModel and
 * onDingEvent both read args again, so buildDingContent must run first on the same instance.
 */
package taurus;

import io.reactivex.Observable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.ding.model.common.DingThrowable;
import com.alibaba.taurus.ding.model.createding.DingContentModel;
import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.base.model.ding.DingSendModel;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatDingContentComponent extends DingContentBuilder {

    private static final String LOG_TAG = "ChatDingContentComponent";

    /**
     * Shared state written by buildDingContent. When non-null, buildSendModel takes source, urge
     * and scene from it; when null, it falls back to model.dingConversation. onDingEvent
     * dereferences it with no null check.
     */
    public Bundle args;

    @Override
    public Observable<DingContentModel> buildDingContent(final Bundle bundle) {
        args = bundle;
        // The bundle must carry a Message under "DingSourceMessage"; the next line dereferences it
        // before any observable exists.
        final Message message = (Message) bundle.getSerializable("DingSourceMessage");
        final MessageContent messageContent = message.messageContent();
        final Conversation conversation = message.conversation();
        // A message without content or conversation completes with no item instead of an error.
        if (messageContent == null || conversation == null) {
            return Observable.empty();
        }

        // The body runs once per subscription, so each subscriber builds and fills its own model.
        return Observable.create((ObservableOnSubscribe<DingContentModel>) (emitter) -> {
            final String cid = conversation.conversationId();

            final DingContentModel model = new DingContentModel();
            model.contentType = DingUtils2.getMessageTypeName(message);
            // Conversation type 2 maps to chatType 1 (group); any other type maps to 0 (single).
            // So the else-if below always matches when the single-chat branch does not.
            model.chatType = conversation.type() == 2 ? 1 : 0;
            model.receivers = new ArrayList<>();
            model.content = DingUtils2.toDingVo(message);
            model.multiReceiver = (model.chatType != 0);

            // With read/unread list params present, the model is emitted at once with an empty
            // receiver list and needSelectReceiver left at its default.
            if (bundle.getSerializable("ImReadUnReadListParams") != null) {
                TaurusLogger3.warn(LOG_TAG, "msg to ding - IM_READ_UNREAD_LIST_PARAMS");
                emitter.onNext(model);
                emitter.onComplete();
                return;
            }

            if (model.chatType == 0) {
                //single chat
                TaurusLogger3.warn(LOG_TAG, "single chat - msg to ding");
                model.needSelectReceiver = false;
                // The emitter is completed later, inside the asynchronous user lookup, not here.
                resolveSingleChatReceiver(emitter, model, cid);
            } else if (model.chatType == 1) {
                TaurusLogger3.warn(LOG_TAG, "group chat - msg to ding");
                //group chat
                if (DingUtils2.hasAtOpenIds(message)) {
                    TaurusLogger3.warn(LOG_TAG, "message to ding @");
                    model.needSelectReceiver = false;
                    model.multiReceiver = true;
                    // Serves both the @all and the explicit @ path. On failure the model is still
                    // emitted, so the draft opens with whatever receivers it already has instead
                    // of failing the observable.
                    ResultCallback<List<User>> callBack = new ResultCallback<List<User>>() {
                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            TaurusLogger3.error(LOG_TAG, "callBack:" + errorInfo.message + ", " + errorInfo.code);
                            model.multiReceiver = true;
                            emitter.onNext(model);
                            emitter.onComplete();
                        }

                        @Override
                        public void onSuccess(List<User> list) {
                            if (list != null) {
                                model.receivers.addAll(list);
                                for (User user : list) {
                                    // receiverNames is kept index-aligned with receivers, so a
                                    // null name is stored as "" rather than skipped.
                                    model.receiverNames.add((user.name == null ? "" : user.name));
                                }
                                emitter.onNext(model);
                                emitter.onComplete();
                            }
                        }
                    };

                    // @all expands to every conversation member except robots and the current
                    // user, resolved to User objects by fetchConversationMembers.
                    if (DingUtils2.isAtAll(message)) {
                        fetchConversationMembers(conversation, callBack);
                    } else {
                        Map<Long, String> atOpenIds = message.atOpenIds();
                        // Only the map keys (open ids) are used; the name values are ignored and
                        // names are fetched again by fetchUsers.
                        if (atOpenIds.keySet() != null && atOpenIds.keySet().size() > 0) {
                            List<Long> at = new ArrayList<>(atOpenIds.size());
                            for (Long key : atOpenIds.keySet()) {
                                at.add(key);
                            }
                            fetchUsers(at, callBack);
                        }
                    }
                } else {
                    emitter.onNext(model);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Finds the peer uid from the single-chat conversation id and looks up that one user. The user
     * is appended to receivers, and receiverNames is replaced by that single name before the
     * emitter completes. Lookup failures end the build observable with the error. The conversation
     * subclass calls it too.
     */
    void resolveSingleChatReceiver(final Emitter<DingContentModel> emitter, final DingContentModel model, final String cid) {
        List<String> uids = Collections.singletonList(String.valueOf(IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(cid)));
        DingUserRepository.getUsersByStringIds(uids).subscribe(users -> {
            ((List) model.receivers).add(users.get(0));
            model.receiverNames.clear();
            model.receiverNames.add(users.get(0).name == null ? "" : users.get(0).name);
            emitter.onNext(model);
            emitter.onComplete();
        }, e -> {
            TaurusLogger3.logError(LOG_TAG, "getStaffListByStringIds:", e);
            emitter.tryOnError(e);
        });
    }


    private String appendAuthBizEntity(String url, Message message) {
        // 添加授权的业务对象
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cid", message.conversation().conversationId());
        jsonObject.put("mid", message.messageId());
        Uri uri = Uri.parse(url);
        Uri.Builder builder = Uri.parse(uri.getScheme() + "://" + uri.getHost() + uri.getPath()).buildUpon();
        // Copied into a HashSet because getQueryParameterNames returns an unmodifiable set. The
        // copy also means parameter order is not preserved.
        Set<String> queryNames = new HashSet<>(uri.getQueryParameterNames());
        queryNames.remove("auth_bizEntity");
        for (String queryName : queryNames) {
            builder.appendQueryParameter(queryName, uri.getQueryParameter(queryName));
        }
        builder.appendQueryParameter("auth_bizEntity", jsonObject.toJSONString());
        return builder.toString();
    }

    @Override
    public Observable<Boolean> sendDingContent(final String ignoreArg, final DingContentModel ignoreDingModel) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            sendDingAsCurrentUser(ignoreArg, ignoreDingModel, emitter);
        });
    }

    /**
     * Reads the current user's profile synchronously first. Only when that returns null does it
     * load the user through DingUserRepository, continuing on the computation scheduler;
     * repository errors go straight to the emitter.
     */
    private void sendDingAsCurrentUser(String returnToOrigin, DingContentModel model, Emitter<Boolean> emitter) throws Exception {
        UserQuery filterparams = new UserQuery.Builder()
                .userId(String.valueOf(LoginManager.getInstance().getUserId()))
                .build();
        UserBean userBean = ServiceLocator2.getService(UserQueryApi.class).getUserByProfile(filterparams);
        if (userBean == null) {
            DingUserRepository.getUserBeans(Collections.singletonList(LoginManager.getInstance().getUserId()))
                    .observeOn(Schedulers.computation())
                    .subscribe((userBeans)-> onCurrentUserLoaded(returnToOrigin, model, emitter, userBeans), emitter::onError);
        } else {
            doSendDing(userBean, returnToOrigin, model, emitter);
        }
    }

    /**
     * Before sending, it copies the loaded avatar into the cached login user. A null list fails
     * the send with a plain Throwable.
     */
    private void onCurrentUserLoaded(String arg, DingContentModel model, Emitter<Boolean> emitter, List<UserBean> userBeans) throws Exception {
        if (userBeans != null) {

            UserBean userBean = userBeans.get(0);
            if (userBean!=null && userBean.avatar!=null) {
                LoginManager.getInstance().getUser().avatar = userBean.avatar.value;
            }

            doSendDing(userBeans.get(0), arg, model, emitter);
        } else {
            Throwable error = new Throwable("user beans is empty!");
            emitter.onError(error);
        }
    }

    /**
     * A non-empty model.dingId means an existing ding is being edited, so it calls modifyDing;
     * otherwise it calls sendDing. In both callbacks, errors become a DingThrowable carrying the
     * server code and message, and success emits true and completes. A missing DingInnerService
     * fails at once.
     */
    private void doSendDing(UserBean userBean, String arg, DingContentModel model, Emitter<Boolean> emitter) {
        DingInnerService dingService = ServiceLocator2.getService(DingInnerService.class);
        if (dingService == null) {
            emitter.onError(new Throwable("dingService is null!"));
            return;
        }
        if (!TextUtils.isEmpty(model.dingId)) {
            // modifyType is computed only for attachment content and compares content with
            // originalContent, both cast to AttachmentDing. Text and attachments changed gives
            // "modify_content,modify_attachment"; only attachments changed gives
            // "modify_attachment"; no change gives "".
            String modifyType = "";
            if (TextUtils.equals(model.contentType, "attachment")) {
                AttachmentDing ding = (AttachmentDing) model.content;
                AttachmentDing ding2 = (AttachmentDing) model.originalContent;
                if (!TextUtils.equals(ding.text, ding2.text)) {
                    modifyType = "modify_content";
                }
                if (!TextUtils.equals(ding.attachmentsToString(), ding2.attachmentsToString())) {
                    if (TextUtils.isEmpty(modifyType)) {
                        modifyType = "modify_attachment";
                    } else {
                        modifyType = modifyType + ",modify_attachment";
                    }
                }
            }
            // buildSendModel may already set dingId from the bundle. The assignments after it
            // override that with the model's values, so the edit always targets model.dingId.
            DingSendModel dingSendModel = buildSendModel(userBean,arg, model);
            dingSendModel.requireNotify = model.requireNotify;
            dingSendModel.modifyType = modifyType;
            dingSendModel.dingId = model.dingId;
            dingService.modifyDing(dingSendModel, new ResultCallback<Boolean>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    Logger8.error("TaurusIm", LOG_TAG, "sendDing:" + errorInfo.message + ", " + errorInfo.code);
                    emitter.onError(new DingThrowable(errorInfo.code, errorInfo.message));
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    TaurusLogger3.warn(LOG_TAG, "modifyDing success!");
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            });
        } else {
            // For a new ding, buildSendModel can still set dingId and urge from the source message
            // or list item taken from args.
            dingService.sendDing(buildSendModel(userBean,arg, model), new ResultCallback<Boolean>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    Logger8.error("TaurusIm", LOG_TAG, "sendDing:" + errorInfo.message + ", " + errorInfo.code);
                    emitter.onError(new DingThrowable(errorInfo.code, errorInfo.message));
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    Logger8.info("TaurusIm", LOG_TAG, "sendDing success!");
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            });
        }
    }


    /**
     * Maps receivers to targets and derives the source and urge flag from args, or from
     * model.dingConversation when args is null. It then fills the creator from currentUser, adds
     * the schedule/remind/singleChat types, sets the scene, and serializes the body, encrypted or
     * not. notifyType is stored as given.
     */
    public DingSendModel buildSendModel(UserBean currentUser,String notifyType, DingContentModel model) {

        final DingSendModel dingSendModel = new DingSendModel();

        List<DingModel.Target> receivers = new ArrayList<>(model.receivers.size());
        for (User user : model.receivers) {
            DingModel.Target receiver = new DingModel.Target();
            // Null avatar and name become "" so every target carries non-null strings.
            receiver.avatar = (user.avatar == null ? "" : user.avatar);
            receiver.userId = user.accountId;
            receiver.orgId = user.getMainOrgPositionCode();
            receiver.orgName = DingUserRepository.getOrgName(user);
            receiver.userName = (user.name == null ? "" : user.name);
            receivers.add(receiver);
        }
        dingSendModel.receiverList = receivers;

        // source
        if (args != null) {
            // An empty source name falls back to the first receiver's name, which assumes at least
            // one receiver.
            dingSendModel.source = buildBundleSource(currentUser.name != null ? currentUser.name.value : "");
            if (TextUtils.isEmpty(dingSendModel.source.sourceName)) {
                dingSendModel.source.sourceName = dingSendModel.receiverList.get(0).userName;
            }
            Message message = (Message) args.getSerializable("DingSourceMessage");
            DingListItemVO listItemVO = (DingListItemVO) args.getSerializable("im_ding_data");
            if (message != null) {
                Map<String, String> privateExtension = message.privateExtension();
                if (privateExtension != null) {
                    // dingId comes from the message's private extension. urge is set only when
                    // that id is non-empty and msgType is "ding".
                    dingSendModel.dingId = privateExtension.get("dingId");
                    if (!TextUtils.isEmpty(dingSendModel.dingId) && TextUtils.equals(privateExtension.get("msgType"), "ding")) {
                        dingSendModel.urge = true;
                    }
                }

                // When getAtType for the conversation returns 1 and there are two or more
                // receivers, the chat-based source is replaced by a personal one: the current
                // user's id and name, with an empty msgId.
                if (message.conversation() != null && DingUtils2.getAtType(message.conversation().conversationId()) == 1 && dingSendModel.receiverList.size() > 1) {
                    dingSendModel.source = new DingModel.Source();
                    dingSendModel.source.sourceId = LoginManager.getInstance().getUserId();
                    dingSendModel.source.sourceName = currentUser.name != null ? currentUser.name.value : "";
                    JSONObject extJson = new JSONObject();
                    extJson.put("msgId", "");
                    dingSendModel.source.ext = extJson.toJSONString();
                }
            } else if (listItemVO != null) {
                dingSendModel.dingId = listItemVO.dingId;
                if (!TextUtils.isEmpty(dingSendModel.dingId)) {
                    dingSendModel.urge = true;
                }
            }

        } else {
            // Without args, the source comes from the conversation info on the model, or from the
            // current user when that is null.
            DingConversation conversation = model.dingConversation;
            dingSendModel.source = buildSourceFromInfo(conversation, currentUser.name != null ? currentUser.name.value  : "");
            if (TextUtils.isEmpty(dingSendModel.source.sourceName)) {
                dingSendModel.source.sourceName = dingSendModel.receiverList.get(0).userName;
            }
        }
        dingSendModel.createTime = System.currentTimeMillis();
        dingSendModel.creator = new DingModel.Target();
        dingSendModel.creator.userName = currentUser.name != null ? currentUser.name.value  : "";
        dingSendModel.creator.avatar = currentUser.avatar != null ? currentUser.avatar.value :"";
        // The creator's org fields come from currentUser's main position, and its userId comes
        // from vieweeAccountId.
        dingSendModel.creator.orgId = getDepartmentCode(getMainPosition(currentUser));
        dingSendModel.creator.orgName = getDepartmentName(getMainPosition(currentUser));
        dingSendModel.creator.userId = currentUser.vieweeAccountId;
        dingSendModel.notifyType = notifyType;

        // additionalTypes is created lazily and stays null when no option applies. Entries go in
        // the fixed order schedule, remind, singleChat; for example, scheduled plus remind gives
        // ["schedule","remind"].
        if (model.scheduled) {
            dingSendModel.scheduleTime = model.scheduleTime;
            dingSendModel.additionalTypes = new ArrayList<>();
            dingSendModel.additionalTypes.add("schedule");
        }

        if (model.remind) {
            if (dingSendModel.additionalTypes == null) {
                dingSendModel.additionalTypes = new ArrayList<>();
            }
            dingSendModel.additionalTypes.add("remind");
            dingSendModel.remindTime = model.remindTime;
            dingSendModel.remindType = model.remindType;
        }

        if (model.singleChat) {
            if (dingSendModel.additionalTypes == null) {
                dingSendModel.additionalTypes = new ArrayList<>();
            }
            dingSendModel.additionalTypes.add("singleChat");
        }

        dingSendModel.bodyType = model.contentType;

        // scene is "session" only when the bundle carries DingSourceConversation; in every other
        // case it is "".
        if (args != null) {
            if (args.getSerializable("DingSourceConversation") != null) {
                dingSendModel.scene = "session";
            } else {
                dingSendModel.scene = "";
            }
        } else {
            dingSendModel.scene = "";
        }

        // Encryption defaults to on. The app_config flag overrides it when ConfigService is
        // available, and the im_only_encrypt_text_message switch forces it off. A ciphertext text
        // type also requires OpenEncryptModule's feature to be open.
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        boolean isNeetEncrypt = true;
        if (configService != null) {
            isNeetEncrypt = configService.getBooleanConfig("app_config", "is_ding_encrypt_enable", true);
        }

        if (ConfSwitchReader.getBoolean(R.string.im_only_encrypt_text_message, false)) {
            isNeetEncrypt = false;
        }
        TaurusLogger3.warn(LOG_TAG, "SendDing ->packdata: isNeetEncrypt" + isNeetEncrypt);

        // For unsupported content types, dingBody holds a plaintext text ding with the update
        // warning and bodyType "text". The real content goes only into newDingBody, with its own
        // content type and encryption flag.
        if (!DingUtils2.isSupportedType(model.contentType)) {
            String dingContentWarn = AppContext2.getContext().getString(R.string.ding_warn_update);
            dingContentWarn = DingUtils2.formatDingAlias(dingContentWarn);
            TextDing dingVo = new TextDing(dingContentWarn);
            // An attachment with empty text gets the default attachment text before it is
            // serialized into newDingBody below.
            if (model.content instanceof AttachmentDing) {
                AttachmentDing attachmentDing = (AttachmentDing) model.content;
                if (TextUtils.isEmpty(attachmentDing.text)) {
                    attachmentDing.text = DingUtils2.formatDingAlias(AppContext2.getContext().getString(R.string.ding_attachent_defaulttext));
                }
            }

            dingSendModel.bodyType = "text";
            dingSendModel.dingBody = serializeDing(dingSendModel.source, dingVo, false);
            dingSendModel.textType = "plaintext";
            dingSendModel.newDingBody = serializeDing(dingSendModel.source, model.content, isNeetEncrypt);
            dingSendModel.newDingBodyContentType = model.contentType;
            dingSendModel.newDingTextType = (OpenEncryptModule.getInstance().isFeatureOpen() && isNeetEncrypt) ? "ciphertext" : "plaintext";

        } else {
            // For supported types, dingBody and newDingBody are the same serialized string and
            // share one textType.
            dingSendModel.dingBody = serializeDing(dingSendModel.source, model.content, isNeetEncrypt);
            dingSendModel.textType = (OpenEncryptModule.getInstance().isFeatureOpen() && isNeetEncrypt) ? "ciphertext" : "plaintext";
            dingSendModel.newDingBody = dingSendModel.dingBody;
            dingSendModel.newDingBodyContentType = model.contentType;
            dingSendModel.newDingTextType = dingSendModel.textType;
        }

        return dingSendModel;

    }

    /**
     * Picks the source by DingSourceType, which defaults to "chat". "chat" uses the message's
     * conversation and message id. "new_ding" uses the bundle's conversation, else the ding list
     * item, else the current user with the given name. Any other type leaves sourceId and
     * sourceName unset, and ext becomes "{}".
     */
    DingModel.Source buildBundleSource(String sourceName) {
        final String sourceType = args.getString("DingSourceType", "chat");
        final DingModel.Source source = new DingModel.Source();
        JSONObject extJson = new JSONObject();
        if (TextUtils.equals(sourceType, "chat")) {
            final Message message = (Message) args.getSerializable("DingSourceMessage");
            // The "chat" type requires DingSourceMessage with a non-null conversation in args.
            source.sourceId = message.conversation().conversationId();
            source.sourceName = message.conversation().title();
            extJson.put("msgId", String.valueOf(message.messageId()));
        } else if (TextUtils.equals(sourceType, "new_ding")) {
            if (args.getSerializable("DingSourceConversation") != null) {
                final Conversation conversation = (Conversation) args.getSerializable("DingSourceConversation");
                source.sourceId = conversation.conversationId();
                source.sourceName = conversation.title();
                extJson.put("msgId", "");
            } else {
                if (args.getSerializable("im_ding_data") != null) {
                    DingListItemVO itemVO = (DingListItemVO) args.getSerializable("im_ding_data");
                    source.sourceId = itemVO.sourceId;
                    source.sourceName = itemVO.sourceName;
                    // A list item without ext still yields msgId "", so ext always has the key on
                    // this path.
                    if (itemVO.ext != null) {
                        extJson.put("msgId", itemVO.ext.msgId);
                    } else {
                        extJson.put("msgId", "");
                    }
                } else {
                    source.sourceId = LoginManager.getInstance().getUserId();
                    source.sourceName = sourceName;
                    extJson.put("msgId", "");
                }
            }
        }

        source.ext = extJson.toJSONString();
        return source;
    }

    /**
     * Copies the conversation's id and title (as source id and name) and msgId from the conversation
     * info. When that is null, it uses the current user's id and the given name with an empty msgId.
     */
    DingModel.Source buildSourceFromInfo(DingConversation conversation, String sourceName) {
        final DingModel.Source source = new DingModel.Source();
        JSONObject extJson = new JSONObject();
        if (conversation != null) {
            source.sourceId = conversation.conversationId;
            source.sourceName = conversation.title;
            extJson.put("msgId", conversation.msgId);
        } else {
            source.sourceId = LoginManager.getInstance().getUserId();
            source.sourceName = sourceName;
            extJson.put("msgId", "");
        }
        source.ext = extJson.toJSONString();
        return source;
    }

    /**
     * Opens the contact selector scoped to the source message's conversation, with current
     * receivers preselected and at most 1000 picks; results go to handler. args must hold
     * DingSourceMessage.
     */
    @Override
    public void onDingEvent(DingContentModel model, IEventHandler handler) {
        final Message message = (Message) args.getSerializable("DingSourceMessage");
        final ContactSelectParam.Builder builder = new ContactSelectParam.Builder();
        ArrayList<String> alreadySelectedUids = new ArrayList<>();
        for (int i = 0; i < model.receivers.size(); i ++) {
            alreadySelectedUids.add(model.receivers.get(i).accountId);
        }

        builder.setSelectType(8)
                .setScene(args.getString("ContactRemoteSelectScene"))
                .setBizType("CREATE_DING_CONVERSATION")
                .setConversationId(message.conversation().conversationId())
                .setSelectedIds(alreadySelectedUids)
                .setMaxCount(1000)
                .setEventHandler(handler);

        ContactSelectService userSelector = ServiceLocator2.getService(ContactSelectService.class);
        if (userSelector != null) {
            // Without a ContactSelectService nothing opens and the handler is never called.
            userSelector.openContactSelect(AppContext2.getContext(), builder.build());
        }
    }


    /**
     * Collects member open ids, skipping null entries, robots and the current user, compared as
     * the string form of the open id. An empty member list yields an empty list. onException maps
     * its two strings straight into ErrorInfo, and progress updates are ignored.
     */
    private void fetchMemberOpenIds(Conversation conversation, final ResultCallback<List<Long>> callback) {
        conversation.getMembers(new Callback<List<Member>>() {
            @Override
            public void onSuccess(List<Member> members) {
                if (DingUtils2.isEmpty(members)) {
                    callback.onSuccess(new ArrayList<>(0));
                    return;
                }
                List<Long> cids = new ArrayList<>();
                for (Member member : members) {
                    if (member != null && member.user() != null) {
                        if (member.isRobot()) {
                            // robot is not normal 'user'
                            continue;
                        }

                        long openId = member.user().openId();
                        if (!TextUtils.equals("" + openId, LoginManager.getInstance().getUserId())) {
                            cids.add(openId);
                        }
                    }
                }
                TaurusLogger3.warn(LOG_TAG, "cids:" + JSON.toJSONString(cids));
                callback.onSuccess(cids);
            }

            @Override
            public void onProgress(List<Member> members, int i) {

            }

            @Override
            public void onException(String s, String s1) {
                callback.onError(new ErrorInfo(s, s1));
            }
        });
    }

    /**
     * Resolves open ids to users on the io scheduler and delivers them on the main thread. Users
     * with an empty name get the "not exist" placeholder name, and robot-namespace users are
     * removed from the list in place. A DingThrowable keeps its code and message; any other error
     * gets code "-1".
     */
    public void fetchUsers(List<Long> cids, final ResultCallback<List<User>> callback) {
        DingUserRepository.getUsersByOpenIds(cids).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((list) -> {
            Iterator<User> iterator = list.iterator();
            while (iterator.hasNext()) {
                User user = iterator.next();
                if (TextUtils.isEmpty(user.name)) {
                    TaurusLogger3.error(LOG_TAG, "user not exist: " + user.name + ", " + user.accountId);
                    user.name = AppContext2.getContext().getString(R.string.im_user_not_exist);
                }
                if (TextUtils.equals("robot", user.accountNamespace)) {
                    //移除机器人
                    iterator.remove();
                }
            }
            callback.onSuccess(list);
        }, (e) -> {
            if (e instanceof DingThrowable) {
                DingThrowable ding = (DingThrowable) e;
                callback.onError(new ErrorInfo(ding.errorCode, ding.errorMsg));
            } else {
                callback.onError(new ErrorInfo("-1", e.getMessage()));
            }
        });
    }

    /**
     * Chains the member-id lookup into fetchUsers. Member-list errors are logged and passed on,
     * while fetchUsers reports its own errors directly to callback.
     */
    public void fetchConversationMembers(Conversation conversation, final ResultCallback<List<User>> callback) {
        fetchMemberOpenIds(conversation, new ResultCallback<List<Long>>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                TaurusLogger3.error(LOG_TAG, "getConversationMemebers:" + errorInfo.message + ", " + errorInfo.code);
                callback.onError(errorInfo);
            }

            @Override
            public void onSuccess(List<Long> list) {
                fetchUsers(list, callback);
            }
        });
    }
}
