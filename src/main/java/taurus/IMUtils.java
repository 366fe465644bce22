/*
 * Forwards messaging operations to the IMInterface implementation, fetched on each call. These
 * cover sending messages, opening conversation and member pages, deriving titles and icons from
 * user lists, rendering emoticons and checking group roles. isIMAvailable is the only method that
 * tolerates a missing implementation; every other wrapper calls through directly and throws
 * NullPointerException when none is registered, so callers unsure of the IM module should test
 * isIMAvailable first. Several methods are overloads of one interface method that differ only in
 * how the conversation is identified and which extras travel with it.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.List;
import java.util.Map;

public class IMUtils  {
    private static IMInterface getIMInterface() {
        return IMInterface.getInterfaceImpl();
    }

    public static boolean isIMAvailable() {
        return getIMInterface() != null;
    }

    public static void sendCustomMessage2(final  Conversation conversation, final IMInterface.SendMessageObject sendMessageObject, final DataCallback callback) {
        // callback is a raw DataCallback, so the type of the result it receives is not checked at
        // compile time.
        getIMInterface().sendCustomMessage(conversation, sendMessageObject, callback);
    }

    public static void sendCustomMessageById(final  long conversationId, final  IMInterface.SendMessageObject sendMessageObject, final DataCallback callback){
        // Same send as sendCustomMessage2, but the conversation is identified by its numeric id
        // rather than a Conversation object.
        getIMInterface().sendCustomMessage(conversationId, sendMessageObject, callback);
    }
    public static void navToConversationMemberPage2(final Activity activity, final String groupId, final Bundle bundle) {
        getIMInterface().navToConversationMemberPage(activity, groupId, bundle);
    }

    public static void navToConversationMemberPageExt(final Activity activity, final String cid, final String chatModelValue, final String excludingName, final Bundle bundle) {
        // Adds chatModelValue and excludingName to the plain member-page call; cid and the Bundle
        // are forwarded as given.
        getIMInterface().navToConversationMemberPage(activity, cid, chatModelValue, excludingName, bundle);
    }

    public static void navToConversationPage2(final Activity activity, final  Conversation conversation, boolean finishCurrent) {
        // The navToConversationPage overloads form a ladder. This one takes a Conversation object;
        // the next takes a String id; then one adds a Bundle; the two after those take a Context
        // and an IntentRewriter instead of finishCurrent, and the last of them carries a Bundle as
        // well.
        getIMInterface().navToConversationPage(activity, conversation, finishCurrent);
    }

    public static void navToConversationPageById(Activity activity, String convId, boolean finishCurrent){
        getIMInterface().navToConversationPage(activity, convId, finishCurrent);
    }

    public static void navToConversationPageWithBundle(Activity activity, String convId, Bundle bundle, boolean finishCurrent){
        getIMInterface().navToConversationPage(activity, convId, bundle, finishCurrent);
    }

    public static void navToConversationPageWithRewriter(Context context, String convId, IntentRewriter callback){
        getIMInterface().navToConversationPage(context, convId, callback);
    }

    public static void navToConversationPageWithBundleAndRewriter(Context context, String convId, Bundle bundle, IntentRewriter callback){
        getIMInterface().navToConversationPage(context, convId, bundle,callback);
    }

    public static String getConversationIconFromUserList2(List<UserProfileObject> userProfileList, boolean isClassProperties) {
        // The icon and the title below are both derived from the same user list, with
        // isClassProperties forwarded unchanged.
        return getIMInterface().getConversationIconFromUserList(userProfileList, isClassProperties);
    }

    public static String getConversationTitleFromUserList2(List<UserProfileObject> userProfileList, boolean isClassProperties) {
        return getIMInterface().getConversationTitleFromUserList(userProfileList, isClassProperties);
    }

    public static long getUidFromSingleChatConversation2(String uCid) {
        return getIMInterface().getUidFromSingleChatConversation(uCid);
    }

    public static void navToMsgForwardPage(Context context, Bundle bundle, String quoteMessageStr, String quoteContentStr) {
        getIMInterface().nav2MsgForwardPage(context, bundle, quoteMessageStr, quoteContentStr);
    }

    public static void createConvByCallRecord2(List<Long> uidList, final DataCallback<String> callback) {
        getIMInterface().createConvByCallRecord(uidList, callback);
    }

    public static BurnChat createBurnChat2(final Activity activity, final long conversationId, final BurnChat.Listener toConvId) {
        // Returns the BurnChat object built by the implementation. The listener passed as toConvId
        // is handed over for that implementation to call.
        return getIMInterface().createBurnChat(activity, conversationId, toConvId);
    }

    public static long getConversationOrgId2(final Conversation conversation) {
        return getIMInterface().getConversationOrgId(conversation);
    }

    public static boolean isGroupMasterOrAdmin(final Conversation conversation) {
        // Forwards to amIGroupMasterOrAdmin and returns its answer synchronously. By contrast, the
        // class-group check below answers later through a Callback.
        return getIMInterface().amIGroupMasterOrAdmin(conversation);
    }

    public static void isClassGroupOrTeacherStudentGroup2(String conversationId, final Callback<Boolean> callback) {
        getIMInterface().isClassGroupOrTeacherStudentGroup(conversationId, callback);
    }

    public static void showMemberPreview2(MemberPreview memberPreview) {
        getIMInterface().showMemberPreview(memberPreview);
    }

    public static String getConversationIdByUids2(long opUid, long fromUid, boolean isOrigin) {
        // opUid, fromUid and isOrigin are forwarded unchanged; the String conversation id comes
        // from the implementation.
        return getIMInterface().getConversationIdByUids(opUid, fromUid, isOrigin);
    }

    public static SpannableString handleEmotions2(Context context,CharSequence contentStr, float scale, boolean autoHeight, boolean useEmoticon) {
        // Returns a SpannableString built from contentStr. scale, autoHeight and useEmoticon shape
        // the rendering inside the implementation. initDynamicEmotion2 is a separate call and is
        // not triggered here.
        return getIMInterface().handleEmotions(context, contentStr, scale, autoHeight,useEmoticon);
    }

    public static void initDynamicEmotion2() {
        getIMInterface().initDynamicEmotion();
    }

    public static void sendText2(final Conversation conversation, final String text,
                                        final Map<Long, String> nickMap) {
        // nickMap maps Long uids to String nicknames and is sent together with the text.
        getIMInterface().sendText(conversation, text,nickMap);
    }

    public static void forbiddenPrivateChatInGroup2(final String conversationId, final long uid, final Callback<Boolean> callback) {
        getIMInterface().forbiddenPrivateChatInGroup(conversationId, uid,callback);
    }

    public static DingtalkBaseConsts.NAME_SCHEME getNameScheme2(Conversation conversation,
                                                                DingtalkBaseConsts.NAME_SCHEME_CATEGORY aliasScheme){
        // Passes the conversation and a NAME_SCHEME_CATEGORY, and returns the NAME_SCHEME the
        // implementation picks for that pair.
        return getIMInterface().getNameScheme(conversation,aliasScheme);
    }

}
