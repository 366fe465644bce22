/*
 * Stops file messages in interconnection groups when the file is larger than a limit. The size
 * comes from the message's SpaceDo, and the limit comes from FileSendParams or a 50 MB default.
 * Both are logged before the check. An oversize file produces a toast and a true return; otherwise
 * false lets sending go on.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * 互联群发送文件前的大小校验
 */
@Customized(bizCode = "interconnectionGroup")
public class InterconnectionFilePlugin implements FilePreSendListener {

    private static final String TAG = "InterconnectionChatFilePlugin";
    private static final int DEFAULT_MAX_FILE_SIZE_MB = 50;

    @Override
    public boolean onPreSendFile(Conversation conversation, FileSendParams params, Message fileMsg) {
        final SpaceDo spaceDo = SpaceUtils.toSpaceDo(fileMsg);
        long maxFileSizeInMb = getMaxFileSizeMb(params);
        LogUtils.log(TAG,
                "onPreSendFile msgId:", fileMsg.messageId(),
                ", cid:", (conversation != null ? conversation.conversationId() : ""),
                ", fileSize:", (spaceDo != null ? spaceDo.fileSize : 0L),
                ", maxFileSize:", maxFileSizeInMb);
        // The limit is converted to bytes in long arithmetic, so 50 MB gives 52,428,800. A file of
        // exactly that size passes because the test is strictly greater. A null SpaceDo is never
        // blocked.
        if (spaceDo != null && spaceDo.fileSize > (maxFileSizeInMb * 1024L * 1024L)) {
            String errorTips = getMaxFileSizeTips(maxFileSizeInMb);
            // Falls back to the generic unknown-error string when the formatted tip is empty.
            if (TextUtils.isEmpty(errorTips)) {
                errorTips = ResourceUtils.getString(R.string.unknown_error);
            }
            // 不发送文件消息,toast告知
            ActivityHelper2.showToast(errorTips);
            return true;
        }
        return false;
    }

    public String getMaxFileSizeTips(long maxFileSizeInMb) {
        return ContextProvider.getInstance().getContext().getString(R.string.dt_im_interconnect_maximum_file_size_tips, String.valueOf(maxFileSizeInMb));
    }

    /**
     * Null params, zero or negative limits all fall back to DEFAULT_MAX_FILE_SIZE_MB, so zero
     * never means unlimited.
     */
    private int getMaxFileSizeMb(FileSendParams fileSendParams) {
        return (fileSendParams != null && fileSendParams.getMaxSizeMb() > 0) ? fileSendParams.getMaxSizeMb() : DEFAULT_MAX_FILE_SIZE_MB;
    }
}
