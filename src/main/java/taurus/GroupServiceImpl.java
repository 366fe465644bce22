/*
 * Wraps group operations behind IMGroupService: QR codes, joining, group lookup, announcements,
 * read marks and member listing. The simpler calls build a NetworkRequest and hand it to
 * NetworkClient.sendAsync, with either the caller's callback or an adapting one. The announcement
 * calls start a named ActivityUtils task instead. That task does a blocking NetworkClient.send and
 * posts the outcome through MainHandler2's handler. Announcement text passes a sensitive-word
 * check and encryptText before upload, and decryptText after download, both keyed by the
 * conversation id. Membership and member counts come from the IM engine's ConversationService
 * rather than from the server replies.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.model.group.GroupAnnounceInfo;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementBannerTip;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementItem;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementList;
import com.alibaba.taurus.im.base.model.group.GroupInfo;
import com.alibaba.taurus.im.base.model.group.GroupMember;
import com.alibaba.taurus.im.base.model.group.GroupMemberReadInfo;
import com.alibaba.taurus.im.base.model.group.GroupQrCode;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The only instance state is the sensitive-word checker. NetworkClient, AuditService and the
 * encryption SDK are looked up again on every call.
 */
public class GroupServiceImpl implements IMGroupService {
    private static final String LOG_TAG = "IMGroupServiceImpl";
    /**
     * Resolved once when the object is built. When it is null, containsSensitiveWord lets every
     * text through.
     */
    private DingHostService sensitiveWordChecker = ServiceLocator2.get(DingHostService.class);

    /**
     * A null callback makes the call a silent no-op, since there is nowhere to report to. An empty
     * groupId fails with code "-1" before any request is made. The reply is parsed straight into
     * GroupQrCode and handed to the caller's callback.
     */
    @Override
    public void getGroupQrCode(final String groupId, final ResultCallback<GroupQrCode> callback) {
        if (null == callback) {
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            callback.onError(new ErrorInfo("-1", "groupId is empty!"));
            return;
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/qr/acquireQrCode")
                .putParam("bizId", groupId)
                .putParam("scene", "group");

        ServiceLocator2.get(NetworkClient.class).sendAsync(builder.build(), GroupQrCode.class, callback);
    }

    /**
     * Both groupId and the previously issued token must be non-empty, otherwise the call fails
     * with "-1". The request uses the same "group" scene as getGroupQrCode.
     */
    @Override
    public void refreshGroupQrCode(final String groupId, final String token, final ResultCallback<GroupQrCode> callback) {
        if (null == callback) {
            return;
        }

        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(token)) {
            callback.onError(new ErrorInfo("-1", "groupId or token is empty!"));
            return;
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/qr/refreshQrCode")
                .putParam("bizId", groupId)
                .putParam("token", token)
                .putParam("scene", "group");

        ServiceLocator2.get(NetworkClient.class).sendAsync(builder.build(), GroupQrCode.class, callback);
    }

    /**
     * Two-step lookup. The server first resolves the token to a GroupInfo. ConversationService is
     * then asked for the conversation with info.groupId, to fill in isMember before the caller
     * sees the result.
     */
    @Override
    public void getGroupInfoByToken(String token, final ResultCallback<GroupInfo> callback) {
        if (null == callback) {
            return;
        }

        if (TextUtils.isEmpty(token)) {
            callback.onError(new ErrorInfo("-1", "token is empty!"));
            return;
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/im/getGroupByToken")
                .putParam("value", token);

        ServiceLocator2.get(NetworkClient.class).sendAsync(builder.build(), GroupInfo.class, new ResultCallback<GroupInfo>() {
            @Override
            public void onSuccess(final GroupInfo result) {
                final GroupInfo info = result;
                IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                    @Override
                    public void onProgress(Conversation object, int progress) {
                    }

                    @Override
                    public void onSuccess(Conversation conversation) {
                        // The user counts as a member only when a conversation exists and its
                        // status is NORMAL. A null conversation or any other status gives false.
                        info.isMember = (conversation != null) && (conversation.status() == Conversation.ConversationStatus.NORMAL);
                        callback.onSuccess(info);
                    }

                    // A failed conversation lookup is still reported as success, with isMember
                    // left as parsed from the server reply.
                    @Override
                    public void onException(String code, String reason) {
                        callback.onSuccess(info);
                    }
                }, info.groupId);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
            }
        });
    }

    /**
     * The server reply is passed through unchanged. Errors are logged with their code and message
     * before being forwarded, and the forwarding skips a null callback.
     */
    @Override
    public void getGroupInfoByCid(String cid, ResultCallback<GroupInfo> callback) {
        if (TextUtils.isEmpty(cid)) {
            callback.onError(new ErrorInfo("-1", "cid is empty!"));
            return;
        }
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/im/group/read.json")
                .putParam("cid", cid);
        ServiceLocator2.get(NetworkClient.class).sendAsync(builder.build(), GroupInfo.class, new ResponseCallback4<GroupInfo>() {
            @Override
            public void onSuccess(final GroupInfo result) {
                onGroupInfo(result);
            }

            @Override
            public void onError(final ErrorInfo error) {
                if (error != null) {
                    TaurusLog2.logError(LOG_TAG, "getGroupInfoByCid onError = " + error.code + "," + error.message);
                }
                if (null != callback) {
                    callback.onError(error);
                }
            }

            public void onGroupInfo(final GroupInfo info) {
                if (null != callback) {
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * The source argument is sent under the "reason" parameter. On success the reply string is
     * ignored and the caller gets true.
     */
    @Override
    public void joinGroupByQrToken(final String token, final String source, final ResultCallback<Boolean> callback) {
        if (null == callback) {
            return;
        }

        if (TextUtils.isEmpty(token)) {
            callback.onError(new ErrorInfo("-1", "token is empty!"));
            return;
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/im/joinGroupByQr")
                .putParam("token", token)
                .putParam("reason", source);

        ServiceLocator2.get(NetworkClient.class).sendAsync(builder.build(), String.class, new ResultCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                onJoinResult(result);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
            }

            public void onJoinResult(final String result) {
                if (null == callback) {
                    return;
                }

                callback.onSuccess(true);
            }
        });
    }

    /**
     * Joins with the fixed source "search". Validation, optional reason handling and error logging
     * all happen in joinGroup.
     */
    @Override
    public void joinGroupBySearch(String cid, String reason, ResultCallback<Boolean> callback) {
        joinGroup(cid, "search", reason, callback);
    }

    /**
     * cid and source are mandatory, and each missing one gives its own "-1" error. Any non-error
     * reply counts as joined, whatever string the server returns.
     */
    @Override
    public void joinGroup(final String cid, final String source, final String reason, final ResultCallback<Boolean> callback) {
        if (TextUtils.isEmpty(cid)) {
            if (null != callback) {
                callback.onError(new ErrorInfo("-1", "cid is empty!"));
            }
            return;
        }
        if (TextUtils.isEmpty(source)) {
            if (null != callback) {
                callback.onError(new ErrorInfo("-1", "source is empty!"));
            }
            return;
        }
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/im/group/join.json")
                .putParam("cid", cid)
                .putParam("source", source);
        // The reason is optional: an empty or null reason sends no reason parameter at all.
        if (!TextUtils.isEmpty(reason)) {
            builder.putParam("reason", reason);
        }

        ServiceLocator2.get(NetworkClient.class).sendAsync(builder.build(), String.class, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onJoinSuccess(result);
            }

            @Override
            public void onError(final ErrorInfo error) {
                if (null != error) {
                    TaurusLog2.logError(LOG_TAG, "joinGroupBySearch onError = " + error.code + "," + error.message);
                }
                if (null != callback) {
                    callback.onError(error);
                }
            }

            public void onJoinSuccess(final String result) {
                if (null == callback) {
                    return;
                }

                callback.onSuccess(true);
            }
        });
    }

    /**
     * Publishing is an update with an empty announcement id. saveAnnouncement chooses the publish
     * endpoint when the id is empty.
     */
    @Override
    public void publishGroupAnnouncement(String cid, String richText, String bannerTipJson, String groupMsgJson, String groupMsgscene, ResultCallback<GroupAnnounceInfo> callback) {
        updateGroupAnnouncement(cid, "", richText, bannerTipJson, groupMsgJson, groupMsgscene, callback);
    }

    // check sensitive word if needed , if true means with sensitive word
    private boolean containsSensitiveWord(String inputText) {
        // Without a checker nothing is ever blocked or audited.
        if (sensitiveWordChecker == null) {
            return false;
        }
        // A true result from isAllowed is treated as a hit. Only a hit is recorded with
        // AuditService, together with the text and a localized reason string.
        boolean isWithSensitiveWord = sensitiveWordChecker.isAllowed(inputText);
        if (isWithSensitiveWord) {
            AuditService auditService = ServiceLocator2.get(AuditService.class);
            if (auditService != null) {
                auditService.report("emm_sensitive_word_blocking", inputText, AppContext2.getContext().getString(R.string.im_check_sensitive_word), null);
            }
        }
        return isWithSensitiveWord;
    }

    /**
     * Returns the text unchanged when the encryption module is off or the
     * im_only_encrypt_text_message switch is on, so announcements are uploaded unencrypted in
     * those cases. On EncryptSdkException it returns null, which saveAnnouncement turns into error
     * 11002.
     */
    private String encryptText(final String cid, final String text) {
        if (!OpenEncryptModule.getInstance().isFeatureOpen() || ConfSwitchReader.getBoolean(R.string.im_only_encrypt_text_message, false)) {
            return text;
        }
        String encryptText = text;
        EncryptSdk encryptSdk = OpenEncryptModule.getInstance().getEncryptSdk();
        try {
            // The holder must supply an EncryptSdkImpl for this cast to work. A ClassCastException
            // is not covered by the catch below.
            encryptText = ((EncryptSdkImpl) encryptSdk).encryptTextV1(new EncryptParams(0L, cid), text);
        } catch (EncryptSdkException e) {
            TaurusLog2.logErrorWithThrowable(LOG_TAG, "encryptText:", e);
            encryptText = null;
        }
        return encryptText;
    }

    /**
     * Only the module's open flag gates decryption; the text-only switch used by encryptText is
     * not consulted here. A null result becomes "". Any exception is logged and the input is
     * returned as is, so a non-null input always yields a string.
     */
    private String decryptText(final String cid, final String text) {
        if (!OpenEncryptModule.getInstance().isFeatureOpen()) {
            return text;
        }

        String decryptText = text;
        EncryptSdk encryptSdk = OpenEncryptModule.getInstance().getEncryptSdk();
        try {
            decryptText = encryptSdk.decrypt(new EncryptParams(0L, cid), text);
            if (decryptText == null) {
                decryptText = "";
            }
        } catch (Exception ex) {
            TaurusLog2.logErrorWithThrowable(LOG_TAG, "decryptText:", ex);
        }

        return decryptText;
    }

    /**
     * Runs the blocking fetch inside a named task. The callback is invoked later through
     * MainHandler2's handler.
     */
    @Override
    public void getLatestGroupAnnouncement(String cid, ResultCallback<GroupAnnouncementBannerTip> callback) {
        ActivityUtils.newTask("getLatestGroupAnnouncement"
        ).start(() -> fetchLatestAnnouncement(cid, callback));
    }

    private void fetchLatestAnnouncement(final String conversationId, final ResultCallback callback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/announcemnet/groupAnnouncement/latest")
                .putParam("cid", conversationId)
                .build();

        // A synchronous send, which is why this method runs inside a task rather than on the
        // caller's thread.
        ApiResponse2<GroupAnnouncementBannerTip> response = ServiceLocator2.get(NetworkClient.class).send(request, GroupAnnouncementBannerTip.class);
        // A failed response and an empty one are kept apart. Failure goes to onError. Null data is
        // delivered as onSuccess(null), meaning there is no latest announcement.
        if (!response.isSuccess()) {
            MainHandler2.getHandler().post(() -> deliverError(callback, response));
            return;
        }
        if (response.getData() == null) {
            MainHandler2.getHandler().post(() -> deliverEmptySuccess(callback));
            return;
        }
        try {
            GroupAnnouncementBannerTip result = response.getData();
            // The "content" field of tipsContent is an encrypted string. It is decrypted, parsed
            // back into an object and re-serialized, so {"content":"<cipher>"} becomes
            // {"content":{...}}. When there is no content, the tip is delivered as received and
            // conversationId is not set.
            JSONObject jsonObject = JSON.parseObject(result.tipsContent);
            if (jsonObject != null) {
                String contentText = jsonObject.getString("content");
                if (contentText != null) {
                    jsonObject.put("content", JSON.parseObject(decryptText(conversationId, contentText)));
                    result.tipsContent = jsonObject.toJSONString();
                    result.conversationId = conversationId;
                }
            }
            MainHandler2.getHandler().post(() -> deliverTip(callback, result));
        } catch (Exception e) {
            TaurusLog2.logErrorWithThrowable(LOG_TAG, "getLatestGroupAnnouncement:", e);
            MainHandler2.getHandler().post(() -> callback.onError(new ErrorInfo("-1", "tipsContent parse error!")));
        }
    }

    /**
     * These deliver helpers are static, so the lambdas posted to the handler capture only the
     * callback and the response.
     */
    private static void deliverError(final ResultCallback callback,
                                     final ApiResponse2<GroupAnnouncementBannerTip> response) {
        callback.onError(response.getError());
    }

    private static void deliverEmptySuccess(final ResultCallback callback) {
        callback.onSuccess(null);
    }

    private static void deliverTip(final ResultCallback callback,
                                   final GroupAnnouncementBannerTip tip) {
        callback.onSuccess(tip);
    }

    /**
     * Uses the same task pattern as getLatestGroupAnnouncement. Note that fetchAnnouncementList
     * takes fetchSize before direction, the reverse of this method's parameter order.
     */
    @Override
    public void getGroupAnnouncementList(String cid, String startCursor, String direction, int fetchSize, ResultCallback<GroupAnnouncementList> callback) {
        ActivityUtils.newTask("getGroupAnnouncementList"
                              ).start(() -> fetchAnnouncementList(cid, startCursor, fetchSize, direction, callback));
    }

    private void fetchAnnouncementList(final String cid, final String startCursor, final int fetchSize,
                                       final String direction, final ResultCallback callback) {
        // A fetchSize of 0 means the default page of 20. startCursor goes through String.valueOf,
        // so a null cursor is sent as the text "null".
        NetworkRequest request = new NetworkRequest.Builder().setPath("/announcemnet/group/announcement/list")
                .putParam("cid", cid)
                .putParam("startCursor", String.valueOf(startCursor))
                .putParam("fetchSize", String.valueOf(fetchSize == 0 ? 20 : fetchSize))
                .putParam("direction", direction)
                .build();

        ApiResponse2<GroupAnnouncementList> response = ServiceLocator2.get(NetworkClient.class)
                .send(request, GroupAnnouncementList.class);
        if (!response.isSuccess()) {
            MainHandler2.getHandler().post(() -> deliverListError(callback, response));
            return;
        }
        // Null data becomes an empty GroupAnnouncementList rather than null, unlike
        // getLatestGroupAnnouncement.
        if (response.getData() == null) {
            MainHandler2.getHandler().post(() -> deliverEmptyList(callback));
            return;
        }
        // The conversation is fetched only to read totalMembers, which the unread counts below
        // need.
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onProgress(Conversation object, int progress) {

            }

            @Override
            public void onSuccess(Conversation conversation) {
                // Per-item decryption is moved into another task, and only the finished list is
                // posted to the handler.
                ActivityUtils.newTask("getConversation success"
                ).start(() -> onConversationLoaded(conversation, response, cid, callback));
            }

            private void onConversationLoaded(Conversation conversation, ApiResponse2<GroupAnnouncementList> response, final String cid,
                                              final ResultCallback callback) {
                // unReadNum is totalMembers minus hasReadNum. For example, 30 members with 12
                // reads gives 18 unread. A null richTextContent is decrypted as "".
                int total = conversation.totalMembers();
                List<GroupAnnouncementItem> items = response.getData().data;
                for (GroupAnnouncementItem item : items) {
                    item.richTextContent = decryptText(cid, item.richTextContent == null ? "" : item.richTextContent);
                    item.unReadNum = total - item.hasReadNum;
                }
                MainHandler2.getHandler().post(() -> deliverListResult(callback, response));
            }

            private static void deliverListResult(final ResultCallback callback,
                                                  final ApiResponse2<GroupAnnouncementList> response) {
                callback.onSuccess(response.getData());
            }

            // A failed conversation lookup fails the whole list, even though the server reply
            // itself succeeded.
            @Override
            public void onException(String code, String reason) {
                callback.onError(new ErrorInfo(code, reason));
            }
        }, cid);
    }

    private static void deliverListError(final ResultCallback callback,
                                         final ApiResponse2<GroupAnnouncementList> response) {
        callback.onError(response.getError());
    }

    private static void deliverEmptyList(final ResultCallback callback) {
        callback.onSuccess(new GroupAnnouncementList());
    }

    @Override
    public void updateGroupAnnouncement(String cid, String groupAnnouncementId, String richText, String bannerTipJson, String groupMsgJson, String groupMsgscene, ResultCallback<GroupAnnounceInfo> callback) {
        ActivityUtils.newTask(
                "updateGroupAnnouncement"
                ).start(() -> saveAnnouncement(cid, richText, bannerTipJson, groupMsgJson,
                                               callback, groupAnnouncementId, groupMsgscene));
    }

    /**
     * The steps run in order: validate the inputs, extract both content objects, check for
     * sensitive words, encrypt, then send. Validation, sensitive-word and encryption errors reach
     * the callback directly on the task's thread. Only the server result is posted through
     * MainHandler2.
     */
    private void saveAnnouncement(final String cid,
                                  final String richText,
                                  final String bannerMsgTopicContentJson,
                                  final String groupMsgContentJson,
                                  final ResultCallback callback,
                                  final String groupAnnouncementId,
                                  final String groupMessageScene) {
        // All four texts are required. Any empty one gives code 11001 with the localized
        // invalid-parameter message.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(richText)
                || TextUtils.isEmpty(bannerMsgTopicContentJson) || TextUtils.isEmpty(groupMsgContentJson)) {
            TaurusLog2.logError(LOG_TAG, "params is empty！");
            callback.onError(new ErrorInfo("11001", AppContext2.getContext().getString(R.string.im_group_annc_invalid_param)));
            return;
        }
        // tipsContent
        JSONObject bannerTipsJson = JSON.parseObject(bannerMsgTopicContentJson);
        // The banner JSON must hold an object under "content". That object's serialized form is
        // the string that gets checked and encrypted.
        String bannerContentStr = null;
        if (bannerTipsJson != null) {
            JSONObject contentJsonObj = bannerTipsJson.getJSONObject("content");
            if (contentJsonObj != null) {
                bannerContentStr = contentJsonObj.toJSONString();
            }
        }
        if (TextUtils.isEmpty(bannerContentStr)) {
            TaurusLog2.logError(LOG_TAG, "bannerContentStr is empty！");
            callback.onError(new ErrorInfo("11001", AppContext2.getContext().getString(R.string.im_group_annc_invalid_param)));
            return;
        }
        //  GroupMessageContent
        JSONObject groupMessageJson = JSON.parseObject(groupMsgContentJson);
        // The group message JSON is handled the same way: a missing or empty content object stops
        // the call with 11001.
        String originMsgContentStr = null;
        if (groupMessageJson != null) {
            JSONObject contentJsonObj1 = groupMessageJson.getJSONObject("content");
            if (contentJsonObj1 != null) {
                originMsgContentStr = contentJsonObj1.toJSONString();
            }
        }
        if (TextUtils.isEmpty(originMsgContentStr)) {
            TaurusLog2.logError(LOG_TAG, "msgContentStr is empty！");
            callback.onError(new ErrorInfo("11001", AppContext2.getContext().getString(R.string.im_group_annc_invalid_param)));
            return;
        }

        // check sensitive word if needed
        if (containsSensitiveWord(richText)
                || containsSensitiveWord(bannerContentStr)
                || containsSensitiveWord(originMsgContentStr)) {
            TaurusLog2.logError(LOG_TAG, "content has sensitive words！");
            callback.onError(new ErrorInfo("11003", AppContext2.getContext().getString(R.string.im_group_annc_sensitive_words)));
            return;
        }

        // encrypt first if needed
        String encryptedRichText = encryptText(cid, richText);
        String encryptedTipContent = encryptText(cid, bannerContentStr);
        String encryptedMsgContent = encryptText(cid, originMsgContentStr);
        if (TextUtils.isEmpty(encryptedRichText) || TextUtils.isEmpty(encryptedTipContent)
                || TextUtils.isEmpty(encryptedMsgContent)) {
            TaurusLog2.logError(LOG_TAG, "encrypt fail！");
            callback.onError(new ErrorInfo("11002", AppContext2.getContext().getString(R.string.im_msg_encrypt_fail)));
            return;
        }

        // assign process content from encrypted string
        groupMessageJson.put("content", encryptedMsgContent);
        bannerTipsJson.put("content", encryptedTipContent);
        NetworkClient client = ServiceLocator2.get(NetworkClient.class);
        // An empty groupAnnouncementId selects publishReturnMsgId. Otherwise updateReturnMsgId is
        // used, and the id is added as a parameter below.
        NetworkRequest.Builder builder = new NetworkRequest.Builder().setPath(TextUtils.isEmpty(groupAnnouncementId)
                                                                                      ? "/announcemnet/groupAnnouncement/publishReturnMsgId"
                                                                                      : "/announcemnet/groupAnnouncement/updateReturnMsgId")
                .putParam("cid", cid)
                .putParam("richTextContent", encryptedRichText)
                .putParam("groupMessageContent", groupMessageJson.toJSONString())
                .putParam("scene", groupMessageScene)
                .putParam("tipsContent", bannerTipsJson.toJSONString());
        if (!TextUtils.isEmpty(groupAnnouncementId)) {
            builder.putParam("groupAnnouncementId", groupAnnouncementId);
        }
        NetworkRequest request = builder.build();
        ApiResponse2<GroupAnnounceInfo> apiResponse = client.send(request, GroupAnnounceInfo.class);
        MainHandler2.getHandler().post(() -> deliverPublishResult(apiResponse, callback));
    }

    /**
     * Success is judged by whether data is present, not by isSuccess. Any reply without data goes
     * to onError with getError.
     */
    private static void deliverPublishResult(final ApiResponse2<GroupAnnounceInfo> apiResponse,
                                             final ResultCallback callback) {
        if (apiResponse.getData() == null) {
            callback.onError(apiResponse.getError());
        } else {
            callback.onSuccess(apiResponse.getData());
        }
    }

    /**
     * Deletion runs in its own named task, and the outcome is posted through the handler.
     */
    @Override
    public void deleteGroupAnnouncement(String cid, String groupAnnouncementId, ResultCallback<Boolean> callback) {
        ActivityUtils.newTask("deleteGroupAnnouncement"
        ).start(() -> doDeleteAnnouncement(cid, groupAnnouncementId, callback));
    }

    private static void doDeleteAnnouncement(final String cid, final String groupAnnouncementId,
                                              final ResultCallback callback) {
        // Both ids are required, otherwise the call fails with 11001 on the task's thread.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(groupAnnouncementId)) {
            callback.onError(new ErrorInfo("11001", AppContext2.getContext().getString(R.string.im_group_annc_invalid_param)));
            return;
        }
        NetworkClient client = ServiceLocator2.get(NetworkClient.class);
        NetworkRequest request = new NetworkRequest.Builder().setPath("/announcemnet/groupAnnouncement/delete")
                .putParam("cid", cid)
                .putParam("groupAnnouncementId", groupAnnouncementId).build();
        ApiResponse2<Boolean> apiResponse = client.send(request, Boolean.class);
        MainHandler2.getHandler().post(() -> deliverDeleteResult(apiResponse, callback));
    }

    /**
     * Only a data value of true counts as deleted. False or null is reported through getError.
     */
    private static void deliverDeleteResult(final ApiResponse2<Boolean> apiResponse,
                                             final ResultCallback callback) {
        if (apiResponse.getData() != null && apiResponse.getData()) {
            callback.onSuccess(true);
        } else {
            callback.onError(apiResponse.getError());
        }
    }

    /**
     * Read info is fetched in a named task and delivered through the handler.
     */
    @Override
    public void getGroupAnnouncementReadInfo(String cid, String groupAnnouncementId, ResultCallback<GroupMemberReadInfo> callback) {
        ActivityUtils.newTask("getGroupAnnouncementReadInfo"
        ).start(() -> fetchReadInfo(cid, groupAnnouncementId, callback));
    }

    private static void fetchReadInfo(final String cid, final String groupAnnouncementId,
                                       final ResultCallback callback) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(groupAnnouncementId)) {
            callback.onError(new ErrorInfo("11001", AppContext2.getContext().getString(R.string.im_group_annc_invalid_param)));
            return;
        }
        NetworkClient client = ServiceLocator2.get(NetworkClient.class);
        NetworkRequest request = new NetworkRequest.Builder().setPath("/announcemnet/groupAnnouncement/memberReadInfo")
                .putParam("cid", cid)
                .putParam("groupAnnouncementId", groupAnnouncementId).build();
        ApiResponse2<GroupMemberReadInfo> apiResponse = client.send(request, GroupMemberReadInfo.class);
        MainHandler2.getHandler().post(() -> deliverReadInfo(apiResponse, callback));
    }

    private static void deliverReadInfo(final ApiResponse2<GroupMemberReadInfo> apiResponse,
                                        final ResultCallback callback) {
        // Here isSuccess decides the outcome, so a successful reply with null data reaches
        // onSuccess(null).
        if (!apiResponse.isSuccess()) {
            callback.onError(apiResponse.getError());
        } else {
            callback.onSuccess(apiResponse.getData());
        }
    }

    /**
     * Wraps the single id in a one-element list and reuses the batch path.
     */
    @Override
    public void markSingleAnnouncementRead(final String cid, final String announcementId, final ResultCallback<Boolean> callback) {
        markAnnouncementsRead(cid, Arrays.asList(announcementId), callback);
    }

    @Override
    public void markAnnouncementsRead(String cid, List<String> announcementIdsList, ResultCallback<Boolean> callback) {
        ActivityUtils.newTask("markGroupAnnouncementRead"
        ).start(() -> doMarkRead(cid, announcementIdsList, callback));
    }

    private static void doMarkRead(final String cid, final List<String> announcementIdsList,
                                    final ResultCallback callback) {
        // An empty cid or an empty id list fails with 11001 before any request is made.
        if (TextUtils.isEmpty(cid) || CollectionUtil2.isEmpty(announcementIdsList)) {
            callback.onError(new ErrorInfo("11001", AppContext2.getContext().getString(R.string.im_group_annc_invalid_param)));
            return;
        }
        NetworkClient client = ServiceLocator2.get(NetworkClient.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().setPath("/announcemnet/groupAnnouncement/markRead")
                .putParam("cid", cid);
        // Makes one putParam call per id, all under the name announcementIds.
        for (String id : announcementIdsList) {
            builder.putParam(new String("announcementIds"), id);
        }
        NetworkRequest request = builder.build();
        ApiResponse2<Boolean> apiResponse = client.send(request, Boolean.class);
        MainHandler2.getHandler().post(() -> deliverMarkResult(apiResponse, callback));
    }

    private static void deliverMarkResult(final ApiResponse2<Boolean> apiResponse,
                                          final ResultCallback callback) {
        // As with delete, only a data value of true counts as success.
        if (apiResponse.getData() != null && apiResponse.getData()) {
            callback.onSuccess(true);
        } else {
            callback.onError(apiResponse.getError());
        }
    }

    /**
     * Detail fetch runs in a named task. Unlike the list path, it does not decrypt
     * richTextContent.
     */
    @Override
    public void getGroupAnnouncementDetail(String cid, String groupAnnouncementId, ResultCallback<GroupAnnouncementItem> callback) {
        ActivityUtils.newTask("getGroupAnnouncementDetail"
        ).start(() -> fetchAnnouncementDetail(cid, groupAnnouncementId, callback));
    }

    private static void fetchAnnouncementDetail(final String cid, final String groupAnnouncementId,
                                                 final ResultCallback callback) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(groupAnnouncementId)) {
            callback.onError(new ErrorInfo("11001", AppContext2.getContext().getString(R.string.im_group_annc_invalid_param)));
            return;
        }
        NetworkClient client = ServiceLocator2.get(NetworkClient.class);
        NetworkRequest request = new NetworkRequest.Builder().setPath("/announcement/groupAnnouncement/id/get")
                .putParam("cid", cid)
                .putParam("groupAnnouncementId", groupAnnouncementId).build();
        ApiResponse2<GroupAnnouncementItem> apiResponse = client.send(request, GroupAnnouncementItem.class);
        // The whole response is serialized to JSON and logged at warn level before delivery.
        TaurusLog2.logWarn(LOG_TAG, JSON.toJSONString(apiResponse));
        MainHandler2.getHandler().post(() -> deliverDetailResult(apiResponse, callback));
    }

    /**
     * There are three outcomes. Data present gives success. A response without data gives its
     * error. A null response gives "-1" with a fixed message.
     */
    private static void deliverDetailResult(final ApiResponse2<GroupAnnouncementItem> apiResponse,
                                            final ResultCallback callback) {
        if (apiResponse != null && apiResponse.getData() != null) {
            callback.onSuccess(apiResponse.getData());
        } else if (apiResponse != null) {
            callback.onError(apiResponse.getError());
        } else {
            callback.onError(new ErrorInfo("-1", "server response error!"));
        }
    }

    /**
     * Asks ConversationService for the members of groupId, passing 0 and Integer.MAX_VALUE as the
     * trailing arguments. Each Member is mapped to a GroupMember, and failures go to
     * onErrorMessage with the raw code and reason.
     */
    @Override
    public void listGroupMembers(String groupId, final ResultCallbackAdapter<List<GroupMember>> callback) {
        IMEngine.getIMService(ConversationService.class).listMembers(new Callback<List<Member>>() {
            @Override
            public void onProgress(List<Member> object, int progress) {

            }

            @Override
            public void onSuccess(List<Member> members) {
                if (members != null) {
                    // Presized to the member count, since every member maps to exactly one
                    // GroupMember.
                    List<GroupMember> mbs = new ArrayList<GroupMember>(
                            members.size());
                    for (Member m : members) {
                        GroupMember gm = new GroupMember();
                        // Only openId, nickname and avatar are copied from each member's user.
                        gm.accountId = m.user().openId();
                        gm.accountName = m.user().nickname();
                        gm.avatar = m.user().avatar();
                        mbs.add(gm);
                    }

                    callback.onSuccess(mbs);
                } else {
                    // A null member list is reported as an empty list, so callers never receive
                    // null here.
                    callback.onSuccess(Collections.<GroupMember>emptyList());
                }
            }

            @Override
            public void onException(String code, String reason) {
                callback.onErrorMessage(code, reason);
            }
        }, groupId, 0, Integer.MAX_VALUE);
    }
}
