/*
 * Reads the space (cloud disk) file that a file message carries into a SpaceDo: the message's
 * custom content extension holds the space id, the dentry id, the file name and size under the
 * keys the file message senders and FileMessageForwarder use ("spaceId", "dentryId", "fileName" or
 * "f_name", "fileSize" or "f_size", "fileType").
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class SpaceUtils {

    /**
     * The file of a custom (file) message; null for any other message, or when the extension
     * names neither a space file nor a size.
     */
    public static SpaceDo toSpaceDo(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.CustomMessageContent)) {
            return null;
        }
        Map<String, String> extension = ((MessageContent.CustomMessageContent) message.messageContent()).extension();
        if (extension == null || extension.isEmpty()) {
            return null;
        }
        String spaceId = extension.get("spaceId");
        String dentryId = extension.get("dentryId");
        String size = first(extension.get("fileSize"), extension.get("f_size"));
        if (TextUtils.isEmpty(spaceId) && TextUtils.isEmpty(dentryId) && TextUtils.isEmpty(size)) {
            return null;
        }
        SpaceDo spaceDo = new SpaceDo();
        spaceDo.spaceId = spaceId;
        spaceDo.fileId = dentryId;
        spaceDo.fileName = first(extension.get("fileName"), extension.get("f_name"));
        spaceDo.fileType = extension.get("fileType");
        spaceDo.fileSize = parseSize(size);
        return spaceDo;
    }

    private static String first(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /** A missing or unreadable size counts as 0 bytes. */
    private static long parseSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return 0L;
        }
        try {
            return Long.parseLong(size.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
