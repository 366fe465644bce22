/*
 * The single plug-in that turns an audio message into text; it completes the callback itself.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

public interface AudioTranslatePlugin extends SinglePlugin {
    void onBeforeAudioTranslate(Message message, String callbackQueueUDID, Callback<String> callback);
}
