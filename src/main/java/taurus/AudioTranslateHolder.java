/*
 * Holds the one AudioTranslateManager of the process, which keeps the voice-to-text state of the
 * voice messages that the chat menus and rows ask about.
 */
package taurus;

import com.alibaba.taurus.dingtalkadapter.im.messageviw.audio.model.AudioTranslateManager;

public class AudioTranslateHolder {
    private static final AudioTranslateHolder INSTANCE = new AudioTranslateHolder();

    private final AudioTranslateManager manager = new AudioTranslateManager();

    public static AudioTranslateHolder getInstance() {
        return INSTANCE;
    }

    public AudioTranslateManager getManager() {
        return manager;
    }
}
