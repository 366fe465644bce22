/*
 * Plug-in around sending a message: it uploads the message's media (one implementation does the
 * upload), hears the upload and send steps, and may replace the content model built for a message.
 */
package taurus;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public interface MessagePlugin extends SinglePlugin {

    void upload(Message message, UploadListener uploadListener);

    void onBeforeUpload(Message message);

    void onStartUpload(Message message);

    void onEndUpload(Message message, boolean success);

    void onBeforeExecSend(Message message);

    /** A replacement for internal, or null to keep it. */
    MessageContent onGenerateContentModel(Message message, MessageContent internal);
}
