/*
 * Adds a save-to-space entry for file-like messages and, when it is picked, hands the disk service
 * a description of the file. The entry shows only when a ReadyChecker service exists and is ready,
 * and the content type is supported. On click, type 6002 selects the conversation's existing
 * dentry as a target, and type 6003 selects a dentry source taken from the message extension.
 * Every other type builds a FileServerSpaceDentry source from the media id, the file name and
 * size, and an EncryptMeta. That EncryptMeta is either read from the message or derived from its
 * key.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.CustomFileDo;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry;
import com.alibaba.taurus.disk.interfaze.model.FileServerSpaceDentry;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.Map;

@RegisterPlugin(value = "im_chat_menu_save_space_gb", description = "政务钉存到云盘")
public class SaveSpaceMenuPlugin extends MessageMenuOrder {
    public static final String SAVE_TO_SPACE_DISK = "SAVE_TO_SPACE_DISK";
    public static final int MENU_ID = 50;
    private static final String TAG = "SaveSpaceMenuPlugin";

    @Override
    public MenuAction getMenu(Activity activity, Conversation conversation, Message message) {
        // The label joins the two strings with no separator in between.
        if (!ConversationUtils.isSpecialChat(conversation) && canSaveToSpace(message)) {
            return new MenuAction(MENU_ID, 0, activity.getString(ResourceIds7.StringIds.space_save_to_space) + activity.getString(ResourceIds7.StringIds.cspace_name),
                    new MenuIcon(ResourceIds7.StringIds.icon_addcspace), false, indexOfMenuType(MENU_ID));
        } else {
            return null;
        }
    }

    private boolean canSaveToSpace(Message message) {
        // While the service is missing or not ready, nothing can be saved, whatever the content
        // type.
        ReadyChecker service = ServiceLocator2.getService(ReadyChecker.class);

        if (service != null && service.isReady()) {
            int contentType = message.messageContent().type();
            // Example: a 6002 message that ExtensionUtil.isDeleted reports as deleted gives false.
            // Types 2, 103, 202 and 6000 pass without that check.
            switch (contentType) {
                case 2:
                case 103:
                case 202:
                case 6000:
                    return true;
                case 6002:
                case 6003:
                    return !ExtensionUtil.isDeleted(message);
                default:
                    return false;
            }
        }
        return false;
    }

    @Override
    public MenuAction2 getMenuHandler(MenuAction menuAction) {
        if (menuAction.id != MENU_ID) {
            return null;
        }
        return new MenuAction2() {
            @Override
            public void handle(Context context, Conversation conversation, Message message, long currentUserId,
                               ChatActionSink chatActionSink, MenuAction menuAction) {
                if (menuAction.id == MENU_ID) {
                    // Without a DiskService2 the click does nothing, not even a toast.
                    DiskService2 diskService = ServiceLocator2.getService(DiskService2.class);
                    if (diskService == null) {
                        return;
                    }
                    MessageContent messageContent = message.messageContent();
                    // The 6002 branch skips all encryption handling. It only needs the
                    // conversation id and the dentry id to select a BizSpaceDentry target under
                    // "im". A missing dentry id is only logged.
                    if (messageContent.type() == 6002) {
                        if (conversation != null) {
                            String dentryID = ExtensionUtil.getDentryId(message);
                            if (dentryID != null) {
                                BizSpaceDentry dentry = BizSpaceDentry.asTarget("im", conversation.conversationId(), dentryID);
                                diskService.selectTarget(SpaceSourceHolder.Companion.create(dentry));
                            } else {
                                TaurusLog2.logError(TAG, "dentryId is null");
                            }
                        }
                    } else {
                        String encryptMetaStr = EncryptUtils.getEncryptMeta(message);
                        message.extension("open_crypto_version");
                        EncryptMeta encryptMeta = null;
                        // The order of precedence is: a stored meta string wins and is parsed as
                        // JSON. Otherwise a key from ImEncryptUtils.getCwk gives the GK method.
                        // With no key, old-encrypted messages get the old method and all others
                        // get a no-encryption meta.
                        if (TextUtils.isEmpty(encryptMetaStr)) {
                            byte[] cwk = ImEncryptUtils.getCwk(message);
                            if (cwk == null) {
                                if (MessageEncryptHelperV2.isOldEncrypted(message)) {
                                    encryptMeta = EncryptMeta.buildOldMethod();
                                } else {
                                    encryptMeta = EncryptMeta.buildNoEncryptMeta();
                                }
                            } else {
                                // The GK meta is built from message.conversation(), not from the
                                // handler's conversation argument.
                                encryptMeta = EncryptMeta.buildGKMethod(message.conversation().conversationId(), cwk);
                            }

                        } else {
                            try {
                                // A malformed string is logged and leaves encryptMeta null, which
                                // stops the save below with a toast.
                                encryptMeta = JSON.parseObject(encryptMetaStr, EncryptMeta.class);
                            } catch (Exception e) {
                                TaurusLog2.logErrorWithThrowable(TAG, "encryptMeta format error", e);
                            }
                        }

                        if (encryptMeta == null) {
                            ToastUtil.show(context, AppContext2.getApplicationContext().getString(ResourceIds7.StringIds.im_invalid_meta_info));
                            return;
                        }

                        Space2 source;
                        // These stay "" and 0 when the content is not the expected class, for
                        // example a type 2 message whose content is not ImageContent. They are not
                        // used at all for type 6003.
                        String fileName = "";
                        long fileSize = 0;
                        if (6000 == messageContent.type()) {
                            Object data = DingMessageHelper.getPayload(message);

                            if (data instanceof CustomFileDo) {
                                CustomFileDo customFileDo = (CustomFileDo) data;
                                fileName = customFileDo.mFileName;
                                fileSize = LongParser.parseLong(customFileDo.mFileSize);
                            }
                        } else if (messageContent.type() == 2) {
                            if (messageContent instanceof MessageContent.ImageContent) {
                                MessageContent.ImageContent imageContent = ((MessageContent.ImageContent) messageContent);
                                fileName = imageContent.filename();
                                fileSize = imageContent.size();
                                if (TextUtils.isEmpty(fileName)) {
                                    // A missing image name is generated as
                                    // prefix_nanoTime.extension. Because nanoTime changes, the
                                    // generated names differ between saves.
                                    fileName = ActivityUtils.getFilePrefix() + "_" + System.nanoTime() +
                                            "." + FileUtil5.getExtension(imageContent.fileType());
                                }
                            }
                        } else if (messageContent.type() == 103
                                || messageContent.type() == 202) {
                            if (messageContent instanceof MessageContent.CommonVideoContent) {
                                MessageContent.CommonVideoContent videoContent = ((MessageContent.CommonVideoContent) messageContent);
                                fileName = videoContent.fileName();
                                fileSize = videoContent.size();
                                if (TextUtils.isEmpty(fileName)) {
                                    // Video names use fileType directly as the extension, without
                                    // FileUtil5.getExtension.
                                    fileName = ActivityUtils.getFilePrefix() + "_" + System.nanoTime() +
                                            "." + videoContent.fileType();
                                }
                            }
                        }
                        // Type 6003 ignores the name, size and meta gathered above and uses only
                        // the dentry id from the extension.
                        if (6003 == messageContent.type()) {
                            String dentryId = ExtensionUtil.getDentryIdFromExtension(message);
                            if (TextUtils.isEmpty(dentryId)) {
                                ToastUtil.show(AppContext2.getApplicationContext(), "dentryId is null");
                                return;
                            }
                            source = BizSpaceDentry.asSource(dentryId);
                        } else {
                            String mediaId = getMediaId(message);
                            if (TextUtils.isEmpty(mediaId)) {
                                ToastUtil.show(AppContext2.getApplicationContext(), "mediaId is null");
                                return;
                            }

                            source = FileServerSpaceDentry.asSource(mediaId, fileName, fileSize, encryptMeta);
                        }

                        // The file sources go to selectSource, while the 6002 branch above uses
                        // selectTarget.
                        diskService.selectSource(SpaceTarget.of(source));
                    }
                }
            }
        };
    }

    /**
     * Takes f_mediaId from a custom message's extension, or the url of image or video content; any
     * other content leaves it null. A value already in media-id form is returned as it is. A URL
     * is converted with MediaIdUtil.fromUrl.
     */
    private String getMediaId(Message message) {
        String mediaId = null;
        MessageContent content = message.messageContent();
        if (content instanceof MessageContent.CustomMessageContent) {
            Map<String, String> extensionMap = ((MessageContent.CustomMessageContent) content).extension();
            // A null or empty extension map and a missing f_mediaId key both log the same text and
            // return null.
            if (extensionMap == null || extensionMap.size() == 0) {
                TaurusLog2.logError(TAG, "message extension is empty!");
                return null;
            }


            mediaId = extensionMap.get("f_mediaId");
            if (TextUtils.isEmpty(mediaId)) {
                TaurusLog2.logError(TAG, "message extension is empty!");
                return null;
            }
        } else if (content instanceof MessageContent.ImageContent) {
            mediaId = ((MessageContent.ImageContent) content).url();
        } else if (content instanceof MessageContent.VideoContent) {
            mediaId = ((MessageContent.VideoContent) content).url();
        }

        // 假如 已经是 MEDIA_ID: ，就直接取
        if (MediaIdManager.isMediaIdString(mediaId)) {
            return mediaId;
        }

        // Example: an image whose url is a URL comes back as MediaIdUtil.fromUrl(url). A string
        // that is not a URL is returned unchanged.
        return UrlChecker.isUrl(mediaId) ? MediaIdUtil.fromUrl(mediaId) : mediaId;
    }
}
