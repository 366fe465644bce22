/*
 * Tells whether a voice message already carries its text: the server writes the transcription
 * that AudioToTextSender asked for into the message's extension under "voiceToText".
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;

public class AudioTranslateRecord {
    public static final String EXTENSION_KEY = "voiceToText";

    public static boolean isTranslated(Message message) {
        return !TextUtils.isEmpty(getText(message));
    }

    public static String getText(Message message) {
        return message == null ? null : message.extension(EXTENSION_KEY);
    }
}
