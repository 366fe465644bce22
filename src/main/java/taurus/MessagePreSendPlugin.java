/*
 * Plug-in that prepares one kind of outgoing message before it is sent (encryption header, media
 * upload, size checks): onPreSend ends either in listener.onComplete with the message ready to go,
 * or in listener.onError.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public interface MessagePreSendPlugin {

    void onPreSend(Message message, UploadListener listener);
}
