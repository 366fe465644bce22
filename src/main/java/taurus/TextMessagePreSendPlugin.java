/*
 * Sends text messages, attaching encryption first when the encrypt feature is open. If the message
 * @-mentions users by open id, their profiles are fetched; when any of them is an encrypted user
 * the message is sent unchanged, and otherwise it goes through encryptAndSend. A failed profile
 * lookup also ends in encryptAndSend, and with the feature closed the message is sent directly.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.XPNInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文本消息发送插件
 */
public class TextMessagePreSendPlugin implements MessagePreSendPlugin {
    private static final String TAG = "TextMessagePreSendPlugin";
    @Override
    public void onPreSend(final Message message, final UploadListener listener) {
        final XPNInfo xpnInfo = XpnInfoProvider.getXpnInfo(message);

        if (OpenEncryptModule.getInstance().isFeatureOpen()) {
            Map<Long, String> openIdMap = message.atOpenIds();
            // With no mentions there is nothing to look up, so encryption is attached right away.
            if (openIdMap == null || openIdMap.size() <= 0) {
                encryptAndSend(message, xpnInfo, listener);
            } else {
                ArrayList<Long> openIds = new ArrayList<>(openIdMap.keySet());
                ContactInterface.getInterfaceImpl().getUserProfileList(openIds, new DataCallback() {
                    @Override
                    public void onDataReceived(Object data) {
                        List<UserProfileObject> userProfileObjects = (List<UserProfileObject>) data;
                        for (UserProfileObject userProfileObject:
                                userProfileObjects) {
                            // One encrypted user is enough to skip encryption for the whole
                            // message; the loop returns on the first match.
                            if (EncryptedUserChecker.isEncryptedUser(userProfileObject)) {
                                listener.onComplete(message, xpnInfo, true);
                                return;
                            }
                        }
                        encryptAndSend(message, xpnInfo, listener);
                    }

                    @Override
                    public void onProgress(Object progress, int position) {

                    }

                    @Override
                    public void onException(String code, String reason) {
                        // A lookup failure is handled as if no recipient were an encrypted user.
                        encryptAndSend(message, xpnInfo, listener);
                    }
                });
            }
        } else {
            listener.onComplete(message, xpnInfo, true);
        }
    }

    private void encryptAndSend(final Message message,
                                final XPNInfo xpnInfo,
                                final UploadListener listener) {
        // The boolean returned by MessageEncryptHelperV2.a decides between sending and failing
        // with the encrypt-failure text; the content type is logged on failure.
        boolean attachMessageEncryptHeaderResult
                = MessageEncryptHelperV2.a(message);
        if (attachMessageEncryptHeaderResult) {
            listener.onComplete(message, xpnInfo, true);
        } else {
            listener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.im_msg_encrypt_fail));
            TaurusLog.logError(TAG, "message encrypt failed:" + message.messageContent().type());
        }
    }
}
