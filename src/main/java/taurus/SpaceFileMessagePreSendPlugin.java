/*
 * Prepares a file message before it is sent, either by copying a file already held in cloud space
 * into the conversation's "im" space or by uploading a local file there, and only then hands the
 * message back through the UploadListener. onPreSend checks the content, conversation and
 * extension map, looks up DiskService2 and routes by isSpaceFileMessage. Both paths rewrite the
 * content extension with the new dentry's fields through fillDentryExtension and report an outcome
 * code to UploadReporter. Failures end in listener.onError with a localized message, and for one
 * server code the server's text is also toasted.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry;
import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.taurus.disk.interfaze.model.FileServerSpaceDentry;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.XPNInfo;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;
import java.util.Map;

/**
 * 文件消息发送插件
 */
public class SpaceFileMessagePreSendPlugin extends PreSendPluginBase {
    private static final String TAG = "SpaceFileMessagePreSendPlugin";
    /**
     * Server error code whose message is also shown to the user as a toast by
     * showServerErrorToast; other codes only reach listener.onError.
     */
    private static final String TOAST_ERROR_CODE = "14000007";
    /**
     * Size above which a file goes out unencrypted, once the user agrees (FileSizeUtils reads the
     * tenant's limit at each upload); the dialog names it.
     */
    private static long MAX_ENCRYPT_FILE_SIZE = 200 * 1024 * 1024L;
    /** Whether the local file to upload is larger than MAX_ENCRYPT_FILE_SIZE. */
    private boolean showEncryptDialog;

    @Override
    public void onPreSend(Message message, UploadListener listener) {
        // Stops when checkContent rejects the content; no further error is reported from this
        // method in that case.
        if (!checkContent(message.messageContent(), listener)) {
            return;
        }

        // Captured once here so the same value is passed to listener.send later, whichever path
        // runs and even when that happens in a callback.
        final XPNInfo xpnInfo = XpnInfoProvider.getXpnInfo(message);
        // The cast assumes the content is a CustomMessageContent; any other content type fails
        // here with a ClassCastException.
        final MessageContent.CustomMessageContent customMessageContent
                = (MessageContent.CustomMessageContent)message.messageContent();
        // Rejected up front because both the copy and the upload use the conversation id as the
        // target in BizSpaceDentry.asTarget("im", ...).
        if (message.conversation() == null || ConversationIdUtil.isEmpty(message.conversation().conversationId())) {
            listener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.im_msg_send_invalid_conv));
            TaurusLog.logError(TAG, "message.conversation().conversationId() is empty!");
            return;
        }
        // The extension map carries the dentryId, mediaId and spaceId that choose the path, so an
        // empty map cannot be routed.
        if (customMessageContent.extension() == null || customMessageContent.extension().size() == 0) {
            listener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.im_msg_send_invalid_message));
            TaurusLog.logError(TAG, "message extension is empty!");
            return;
        }
        DiskService2 diskService = ServiceLocator2.get(DiskService2.class);
        // A missing disk service is reported with the same server-exception text as a failed copy.
        if (diskService == null) {
            TaurusLog.logError(TAG, "diskService is null");
            listener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.im_send_cspace_file_server_exception));
            return;
        }

        if (isSpaceFileMessage(message)) {
            copySpaceFile(diskService, message, listener, xpnInfo);
        }  else {
            uploadLocalFile(diskService, message, listener, xpnInfo);
        }
    }

    /**
     * Returns true when the content refers to a file already in cloud space: a mediaId that
     * MediaIdManager accepts as a string or URI, any non-empty spaceId, or a non-empty dentryId
     * without "/". For example dentryId "abc123" alone gives true, while dentryId "/sdcard/a.pdf"
     * with no mediaId or spaceId gives false and goes to uploadLocalFile, where that value becomes
     * the first argument of UploadRequest2.Builder.
     */
    private boolean isSpaceFileMessage(Message message) {
        if (message == null || message.messageContent() == null) {
            return false;
        }
        MessageContent.CustomMessageContent customMessageContent
                = (MessageContent.CustomMessageContent)message.messageContent();
        if (customMessageContent.extension() == null || customMessageContent.extension().size() == 0) {
            Logger.logError("TaurusIm", TAG, "message extension is empty!");
            return false;
        }

        String dentryId = customMessageContent.extension().get("dentryId");
        String mediaIdStr = customMessageContent.extension().get("mediaId");
        String spaceId = customMessageContent.extension().get("spaceId");
        boolean isMediaId = MediaIdManager.isMediaIdString(mediaIdStr)
                || MediaIdManager.isMediaIdUri(mediaIdStr);
        // && binds tighter than ||, so the "/" test limits only the dentryId clause and never the
        // mediaId or spaceId ones.
        return isMediaId // mediaId
                || !TextUtils.isEmpty(spaceId) // spaceId
                || !TextUtils.isEmpty(dentryId) && !dentryId.contains("/"); // dentryId 中含 "/" 的不算空间文件
    }

    /**
     * Copies an existing cloud file into the conversation's "im" space and rewrites the message to
     * point at the copy. With no dentryId but a mediaId in string form (the old file form), it
     * runs an asynchronous file-server copy that needs the encryption meta; everything else copies
     * by dentryId through the blocking copyDentry, so that branch has finished when onPreSend
     * returns.
     */
    private void copySpaceFile(final DiskService2 diskService, Message message, final UploadListener listener, final XPNInfo xpnInfo) {
        final Conversation conversation = message.conversation();
        final MessageContent.CustomMessageContent customMessageContent
                = (MessageContent.CustomMessageContent)message.messageContent();
        final Map<String, String> extension = customMessageContent.extension();
        final String dentryId = extension.get("dentryId");
        final String mediaId = extension.get("mediaId");

        // Drops the source file's editor fields so the forwarded message does not carry them along
        // to the copy.
        if (message.extension() != null) {
            message.extension().remove("lastEditorId");
            message.extension().remove("lastEditorName");
            message.extension().remove("lastEditTime");
        }

        // Any localFilePath is removed so the message does not point at a local path once it
        // refers to the cloud copy.
        if (message.localExtras() != null) {
            message.localExtras().remove("localFilePath");
        }

        // Old-format forward: taken only when dentryId is empty and mediaId is in string form
        // (isMediaIdString, not the URI form).
        if (TextUtils.isEmpty(dentryId) && MediaIdManager.isMediaIdString(mediaId)) {// 老文件转发
            TaurusLog.logError(TAG, "old file forward mediaId = " + mediaId);
            String fileName = ExtensionUtil.getFileNameAttr(message);
            // fileSize is stored as text in the extension; LongParser turns it into the long that
            // FileServerSpaceDentry.asSource needs.
            long fileSize = LongParser.parseLong(extension.get("fileSize"));
            // The file-server copy needs the source's encryption meta; a missing meta and one that
            // fails JSON parsing both end with the server-exception text and status 2120 before
            // any network call.
            String m = EncryptUtils.getEncryptMeta(message);
            if (TextUtils.isEmpty(m)) {
                TaurusLog.logError(TAG, "encryptMetaString is null");
                TraceLogger.logEvent("IM", "forward_old_file", dentryId, "encryptMeta exception", null);
                listener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.im_send_cspace_file_server_exception));
                UploadReporter.INSTANCE.reportStatus(message, "2120");
                return;
            }
            EncryptMeta encryptMeta;
            try {
                encryptMeta = JSON.parseObject(m, EncryptMeta.class);
            } catch (Exception e) {
                TaurusLog.logError(TAG, "parse encryptMetaString exception, e");
                TraceLogger.logEvent("IM", "forward_old_file", dentryId, "encryptMeta exception", null);
                listener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.im_send_cspace_file_server_exception));
                UploadReporter.INSTANCE.reportStatus(message, "2120");
                return;
            }

            // Source is the file-server object named by mediaId with its name, size and meta;
            // target is the conversation's "im" space.
            CopyDentryModel copyDentryModel = new CopyDentryModel(
                    FileServerSpaceDentry.asSource(mediaId, fileName, fileSize, encryptMeta),
                    BizSpaceDentry.asTarget("im", conversation.conversationId())
            );

            // Asynchronous copy: send or onError is called later from this callback, after
            // onPreSend has already returned.
            diskService.copyDentryAsync(copyDentryModel, new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    DiskFile data = (DiskFile) o;
                    if (data != null) {
                        String newDentryId = data.getId();
                        TaurusLog.logError(TAG, "copy space file success, id = " + newDentryId);
                        // A returned DiskFile with an empty id counts as failure, since the
                        // message would have no dentryId to point at.
                        if (TextUtils.isEmpty(newDentryId)) {
                            TraceLogger.logEvent("IM", "copy_server_file", dentryId, "dentryId is null", null);
                            listener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.im_send_cspace_file_server_exception));
                            return;
                        }
                        // fillDentryExtension writes into the same extension map the content
                        // already holds, which is then set back on the content.
                        customMessageContent.setExtension(fillDentryExtension(data, extension));
                        TraceLogger.logTagged("IM", "copy_server_file", (Map)null);
                        listener.send(message, xpnInfo, true);
                    } else {
                        TaurusLog.logError(TAG, "copyFile result is null");
                        TraceLogger.logEvent("IM", "copy_server_file", dentryId, "response exception", null);
                        listener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.im_send_cspace_file_server_exception));
                        return;
                    }
                    UploadReporter.INSTANCE.reportStatus(message, "1000");
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    ErrorInfo data = errorCode == null && errorMsg == null ? null : new ErrorInfo(errorCode, errorMsg);
                    // 290 is reported when the failure carries no ErrorInfo; otherwise the
                    // server's code is reported as given.
                    String errCode = "290";
                    if (data != null) {
                        errCode = data.code;
                        TaurusLog.logError(TAG, "copyFile onError = " + data.code + "," + data.message);
                        TraceLogger.logEvent("IM", "copy_server_file", data.code, data.message, null);
                    } else {
                        TraceLogger.logEvent("IM", "copy_server_file", dentryId, "response onError", null);
                    }

                    // The server's message reaches the sender only when it is non-empty;
                    // showServerErrorToast also toasts it when the code matches TOAST_ERROR_CODE.
                    if (data != null && !TextUtils.isEmpty(data.message)) {
                        listener.onError(0, data.message);
                        showServerErrorToast(data.code, data.message);
                    } else {
                        listener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.im_send_cspace_file_server_exception));
                    }
                    UploadReporter.INSTANCE.reportStatus(message, errCode);
                }
            });
        } else {
            // Synchronous copy by dentryId into the conversation's "im" space; success needs both
            // isSuccess and non-null data.
            ApiResponse<DiskFile> response = diskService.copyDentry(new CopyDentryModel(BizSpaceDentry.asSource(dentryId), BizSpaceDentry.asTarget("im", conversation.conversationId())));
            if (response.isSuccess() && response.getData() != null) {
                String newDentryId = (response.getData()).getId();
                TaurusLog.logDebug(TAG, "copy space file success, id = " + newDentryId);
                if (TextUtils.isEmpty(newDentryId)) {
                    TraceLogger.logEvent("IM", "copy_server_file", dentryId, "dentryId is null", null);
                    listener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.im_send_cspace_file_server_exception));
                    return;
                }
                customMessageContent.setExtension(fillDentryExtension(response.getData(), extension));
                // Besides the content extension, the message extension gets the copy's file name
                // and the source id under from_dentryId_android.
                message.extension().put("fileName", response.getData().getName());
                message.extension().put("from_dentryId_android", dentryId);
                // When the tenant switch fix_add_dentryId_error is on (true by default), dentryId
                // and mediaId are removed from the message extension, leaving them only in the
                // content extension.
                if (isDentryIdFixEnabled()) {
                    message.extension().remove("dentryId");
                    message.extension().remove("mediaId");
                }
                TraceLogger.logTagged("IM", "copy_server_file", (Map)null);

                listener.send(message, xpnInfo, true);
                UploadReporter.INSTANCE.reportStatus(message, "1000");
            } else {
                // 290 stays unless the error has both a non-empty message and a non-null code;
                // with an empty message the server code is ignored and the generic text is shown.
                String errCode="290";
                if (response.getError() != null && !TextUtils.isEmpty(response.getError().message)) {
                    if (response.getError().code != null) {
                        errCode = response.getError().code;
                    }
                    TaurusLog.logError(TAG, "copy space file error, id = " + dentryId + ", error = " + response.getError().message);
                    TraceLogger.logEvent("IM", "copy_server_file", response.getError().code, response.getError().message, null);


                    listener.onError(0, response.getError().message);
                    showServerErrorToast(response.getError().code, response.getError().message);

                } else {
                    TraceLogger.logEvent("IM", "copy_server_file", dentryId, "response exception", null);
                    listener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.im_send_cspace_file_server_exception));
                }
                UploadReporter.INSTANCE.reportStatus(message, errCode);
            }
        }
    }

    // 本地文件(区别于从cspace转发过来的)上传
    private void uploadLocalFile(final DiskService2 diskService, Message message, final UploadListener listener, final XPNInfo xpnInfo) {
        final MessageContent.CustomMessageContent customMessageContent
                = (MessageContent.CustomMessageContent)message.messageContent();
        final Conversation conversation = message.conversation();
        // Here the extension's dentryId holds the local source; it is passed to
        // UploadRequest2.Builder and later saved as localFilePath in the message's local extras.
        final String dentryId = customMessageContent.extension().get("dentryId");
        // One listener finishes the send for whichever upload request below runs, including the
        // one started from the dialog's confirm button.
        DiskService2.TransferListener transferListener = new DiskService2.TransferListener() {
            @Override
            public void onStart(String id) {
                TaurusLog.logDebug("SpaceFileMessagePreSendPlugin", "start upload disk file:" + dentryId);
            }

            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onFileReady(DiskFile file) {
                // An upload counts as done only with a non-null file and a non-empty id; anything
                // else fails with the upload-failed text and result 2140.
                if (file != null && !TextUtils.isEmpty(file.getId())) {
                    Map extension = (Map)customMessageContent.extension();
                    Map newExtension = SpaceFileMessagePreSendPlugin.this.fillDentryExtension(file, extension);
                    customMessageContent.setExtension(newExtension);
                    message.localExtras().put("localFilePath", dentryId);
                    EncryptMeta encryptMeta = file.getEncryptMeta();
                    // The uploaded file's encryption meta is written on the message before sending.
                    MessageEncryptHelperV2.applyEncryptMeta(message, encryptMeta);
                    UploadListener uploadListener = listener;
                    if (uploadListener != null) {
                        // Unlike the copy paths, send is called with false as its third argument
                        // here.
                        uploadListener.send(message, xpnInfo, false);
                    }

                    FileUtil.recordEvent("UPLOAD_FILE", message);
                    UploadReporter.INSTANCE.reportStatus(message, "1000");
                } else {
                    TaurusLog.logError("SpaceFileMessagePreSendPlugin", "upload disk file error," + (file != null ? JSON.toJSONString(file) : null));
                    UploadListener uploadListener = listener;
                    if (uploadListener != null) {
                        uploadListener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.im_msg_file_upload_failed));
                    }
                    UploadReporter.INSTANCE.reportStatus(message, "2140");
                }
            }

            @Override
            public void onFailed(String errorCode, String errorReason) {
                TaurusLog.logError("SpaceFileMessagePreSendPlugin", "upload disk file onFailed = " + errorCode + "," + errorReason);
                UploadListener uploadListener = listener;
                if (uploadListener != null) {
                    uploadListener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.im_msg_file_upload_failed));
                }
                // The disk service's own error code is reported as the result, while the sender
                // only sees the generic upload-failed text.
                UploadReporter.INSTANCE.reportStatus(message, errorCode);
            }
        };
        // Encryption applies only when the encrypt feature is open and the policy enables it for
        // this conversation; in every other case the file uploads unencrypted.
        if (OpenEncryptModule.getInstance().isFeatureOpen() && EncryptionPolicy.getInstance().shouldEncrypt(conversation, true)) {
            MAX_ENCRYPT_FILE_SIZE = FileSizeUtils.INSTANCE.getMaxEncryptSize();
            this.showEncryptDialog = new File(dentryId).length() > MAX_ENCRYPT_FILE_SIZE;
            // With showEncryptDialog set, the upload waits for the user: confirm uploads without
            // encryption, cancel fails the send with the cancel text, and no encrypted upload
            // starts on this branch.
            if (this.showEncryptDialog) {
                DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
                    onSendCancelled(listener, dialog, which);
                };
                DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
                    uploadUnencrypted(dentryId, conversation, diskService, transferListener, dialog, which);
                };
                this.postMaxFileSizeDialog(positiveListener, negativeListener);
            } else {
                // Task id is the MD5 of dentryId followed by the conversation id, so the same
                // source sent to the same conversation always gets the same id; "/a.pdf" and "c1"
                // hash the string "/a.pdfc1".
                UploadRequest2 uploadRequest = (new UploadRequest2.Builder(dentryId, BizSpaceDentry.asTarget("im", conversation.conversationId()))).setTaskId(Md5Util2.md5(dentryId + conversation
                        .conversationId())).setEncrypt(true).build();
                diskService.uploadFileTo(uploadRequest, transferListener);
            }
        } else {
            TaurusLog.logWarn("SpaceFileMessagePreSendPlugin", "upload file without encrypting:" + dentryId);
            UploadRequest2 uploadRequest = (new UploadRequest2.Builder(dentryId, BizSpaceDentry.asTarget("im", conversation.conversationId()))).setTaskId(Md5Util2.md5(dentryId + conversation
                    .conversationId())).setEncrypt(false).build();
            diskService.uploadFileTo(uploadRequest, transferListener);
        }

    }
    /**
     * Dialog cancel handler: fails the send with the dialog's cancel text; dialog and which are
     * unused.
     */
    private static void onSendCancelled(UploadListener listener, DialogInterface dialog, int which) {
        listener.onError(0, AppContext2.getContext().getString(ResourceIds.StringIds.encrypt_max_file_size_dialog_cancel));
    }
    /**
     * Dialog confirm handler: builds the same request and task id as the other branches but with
     * encryption off, and reports through the shared transferListener.
     */
    private static void uploadUnencrypted(String dentryId, Conversation conversation, DiskService2 diskService, final DiskService2.TransferListener transferListener, DialogInterface dialog,
                                          int which) {
        boolean encrypted = false;
        UploadRequest2 request = (new UploadRequest2.Builder(dentryId, BizSpaceDentry.asTarget("im", conversation.conversationId())))
                .setTaskId(Md5Util2.md5(dentryId + conversation.conversationId())).setEncrypt(encrypted)
                .build();
        diskService.uploadFileTo(request, transferListener);
    }
    /**
     * 上传空间的错误code（14000007）直接提示服务端返回的信息
     */
    private void showServerErrorToast(String serverErrorCode, String serverErrorMessage) {
        // Comparing from the constant means a null serverErrorCode gives no toast and no
        // exception.
        if (TOAST_ERROR_CODE.equals(serverErrorCode)) {
            ToastUtil.a(AppContext2.getContext(), serverErrorMessage);
        }
    }

    /**
     * Overwrites dentryId, fileName, fileSize, spaceId and mediaId in the given map and returns
     * that same map, not a copy; a DiskFile of size 2048 stores fileSize "2048".
     */
    private Map<String, String> fillDentryExtension(DiskFile diskFile, Map<String, String> extension) {
        extension.put("dentryId", diskFile.getId());
        extension.put("fileName", diskFile.getName());
        extension.put("fileSize", String.valueOf(diskFile.getSize()));
        extension.put("spaceId", diskFile.getSpaceId());
        extension.put("mediaId", diskFile.getMediaId());
        return extension;
    }

    private void postMaxFileSizeDialog(DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Posted through MainHandler2 so the dialog is built on that handler's thread whatever
        // thread the upload path runs on.
        MainHandler2.getInstance().post(()
                -> showMaxFileSizeDialog(positiveListener, negativeListener));
    }

    /**
     * Builds the confirm/cancel dialog whose text includes MAX_ENCRYPT_FILE_SIZE as formatted by
     * FileUtil.formatFileSize; its buttons forward to the given listeners.
     */
    private static void showMaxFileSizeDialog(DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        Activity context = AppStateTracker.getInstance().getTopActivityRef().get();
        TaurusLog.logDebug("SpaceFileMessagePreSendPlugin", "topActivity:" + context);
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
        builder.setMessage(String.format(
                AppContext2.getContext().getString(ResourceIds.StringIds.encrypt_max_file_size_dialog_message),
                FileUtil.formatFileSize(MAX_ENCRYPT_FILE_SIZE)
        )).setPositiveButton(
                AppContext2.getContext().getString(ResourceIds.StringIds.encrypt_max_file_size_dialog_confirm),
                (dialog, which) -> onPositiveClick(positiveListener, dialog, which)
        ).setNegativeButton(
                AppContext2.getContext().getString(ResourceIds.StringIds.encrypt_max_file_size_dialog_cancel),
                (dialog, which) -> onNegativeClick(negativeListener, dialog, which));
        builder.create().show();
    }

    /**
     * Forwards the click only when a listener was given; a null listener makes the button do
     * nothing.
     */
    private static void onPositiveClick(DialogInterface.OnClickListener positiveListener, DialogInterface dialog, int which) {
        if (positiveListener != null) {
            positiveListener.onClick(dialog, which);
        }
    }

    /**
     * Same null guard as onPositiveClick, for the cancel button.
     */
    private static void onNegativeClick(DialogInterface.OnClickListener negativeListener, DialogInterface dialog, int which) {
        if (negativeListener != null) {
            negativeListener.onClick(dialog, which);
        }
    }

    /**
     * Reads the tenant_config flag fix_add_dentryId_error; a missing ConfigService and the config
     * default both give true.
     */
    private boolean isDentryIdFixEnabled() {
        ConfigService serv = ServiceLocator2.get(ConfigService.class);
        if (serv != null) {
            return serv.getBooleanConfig("tenant_config", "fix_add_dentryId_error", true);
        } else {
            return true;
        }
    }
}
