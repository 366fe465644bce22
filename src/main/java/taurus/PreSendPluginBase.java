/*
 * Base of the pre-send plug-ins that work on a message's content (video cover, space file upload):
 * checkContent stops a message that has no content, reporting the error to the listener.
 */
package taurus;

import com.alibaba.wukong.im.MessageContent;

public abstract class PreSendPluginBase implements MessagePreSendPlugin {

    /**
     * @return false, after listener.onError, when there is no content to prepare
     */
    protected boolean checkContent(MessageContent content, UploadListener listener) {
        if (content == null) {
            TaurusLog.logError(getClass().getSimpleName(), "message content is null");
            if (listener != null) {
                listener.onError(0, "message content is null");
            }
            return false;
        }
        return true;
    }
}
