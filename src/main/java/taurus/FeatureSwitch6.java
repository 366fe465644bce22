/*
 * Feature switches of the ding pages, read from the app's configuration ("app_config" namespace of
 * ConfigService); a switch is off unless the configuration turns it on. isCommentListEnabled: the
 * ding list has the comment notices tab (read through FeatureSwitch7); isModifyDingEnabled: a sent
 * ding may be modified. The page actions of the ding detail and comment pages: openDetail opens a
 * ding's page (with its read status) in the web container, openReadStatusList the read/unread list
 * of a ding, navigateToConversation the chat at the ding's source message, openImagePreview a
 * ding's picture from its source message, and loadAnnouncementUrl the page URL of a group
 * announcement ding, read from its source message.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.taurus.android.ding.tools.DingDocumentPreviewHelper;
import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.im.unread.ReadUnReadListParams;
import com.alibaba.wukong.im.Message;

public final class FeatureSwitch6 {

    private static final String TAG = "FeatureSwitch6";

    private FeatureSwitch6() {
    }

    public static boolean isCommentListEnabled() {
        return FeatureSwitch7.isEnabled("ding_comment_list_enabled");
    }

    public static boolean isModifyDingEnabled() {
        return FeatureSwitch7.isEnabled("enableModifyDing");
    }

    public static void openDetail(Context context, DingListItemVO item) {
        DingUtils2.openDingDetail(context instanceof Activity ? (Activity) context : null, item.dingId);
    }

    /** The read/unread list of the ding, as the chat opens it for a ding message. */
    public static void openReadStatusList(Context context, DingListItemVO item) {
        if (item == null || TextUtils.isEmpty(item.dingId)) {
            TaurusLogger3.warn(TAG, "openReadStatusList: no ding");
            return;
        }
        String msgId = item.ext != null ? item.ext.msgId : null;
        ReadUnReadListParams params = new ReadUnReadListParams.Builder()
                .setDing(item.dingId, item.sourceId, msgId).build();
        Router.getInstance()
                .build("/message/readUnreadList.html")
                .withParcelable("ImReadUnReadListParams", params)
                .navigation(context);
    }

    public static void navigateToConversation(Context context, String cid, String mid) {
        DingDetailUtils.openSourceMessage(context, cid, mid);
    }

    /** Previews the picture of a ding from the message it came from, as the ding detail does. */
    public static void openImagePreview(Context context, final ImagePreviewInfo info) {
        if (!(context instanceof Activity) || info == null
                || TextUtils.isEmpty(info.sourceId) || TextUtils.isEmpty(info.msgId)) {
            TaurusLogger3.warn(TAG, "openImagePreview: no page or no source message");
            return;
        }
        final Activity activity = (Activity) context;
        DingUtils2.getMessageById(info.sourceId, DingUtils2.parseLongOrZero(info.msgId), new ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                new DingDocumentPreviewHelper(activity, info.url + "&bizType=ding", info.fileName, info.fileSize, message).a();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                TaurusLogger3.error(TAG, "openImagePreview: getMessage failed " + errorInfo.code + ";" + errorInfo.message);
            }
        });
    }

    /**
     * The URL of a group announcement ding: read from the announcement its source message carries.
     * An item without a source message, or one that is no announcement, reports an error.
     */
    public static void loadAnnouncementUrl(DingListItemVO item, final ResultCallback<String> callback) {
        if (item == null || TextUtils.isEmpty(item.sourceId) || item.ext == null || TextUtils.isEmpty(item.ext.msgId)) {
            callback.onError(new ErrorInfo("-1", "no source message"));
            return;
        }
        DingUtils2.getMessageById(item.sourceId, DingUtils2.parseLongOrZero(item.ext.msgId), new ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                DingContentVO vo = message != null ? DingUtils2.toDingVo(message) : null;
                if (vo instanceof URLDing && !TextUtils.isEmpty(((URLDing) vo).url)) {
                    callback.onSuccess(((URLDing) vo).url);
                } else {
                    callback.onError(new ErrorInfo("-1", "no announcement"));
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }
        });
    }
}
