/*
 * Resolves a scanned group QR code address to the group it invites to: the address's "t" token
 * goes to the server (/im/getGroupByToken), then the IM engine tells whether the user is already
 * a member (the group's conversation exists with status NORMAL). A missing token, a failed request
 * or an empty reply ends in onFailure with a message.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.im.base.model.group.GroupInfo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

public class GroupQrCodeResolver {

    /** Hears of the resolved group or of why it could not be resolved. */
    public interface Callback {
        void onSuccess(GroupInfo groupInfo);

        void onFailure(String msg);
    }

    private GroupQrCodeResolver() {
    }

    public static void resolve(String path, final Callback callback) {
        final String token = path == null ? null : Uri.parse(path).getQueryParameter("t");
        NetworkClient client = ServiceLocator2.get(NetworkClient.class);
        if (TextUtils.isEmpty(token) || client == null) {
            callback.onFailure(TextUtils.isEmpty(token) ? "group qr code token is empty" : "no network client");
            return;
        }
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/im/getGroupByToken").putParam("value", token);
        client.sendAsync(builder.build(), GroupInfo.class, new ResultCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                if (groupInfo == null) {
                    callback.onFailure("group not found");
                    return;
                }
                markMembership(groupInfo, callback);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onFailure(errorInfo == null ? null : errorInfo.getMessage());
            }
        });
    }

    private static void markMembership(final GroupInfo groupInfo, final Callback callback) {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service == null) {
            callback.onSuccess(groupInfo);
            return;
        }
        service.getConversation(new com.alibaba.wukong.Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                groupInfo.isMember = conversation != null && conversation.status() == Conversation.ConversationStatus.NORMAL;
                callback.onSuccess(groupInfo);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onSuccess(groupInfo);
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }
        }, groupInfo.groupId);
    }
}
