/*
 * Voice messages (M7), voice-to-text: the menu rules offer "show text" on a sent voice message
 * that has no text yet and "hide text" once it is shown; hiding offers "show" again, and the text
 * the server wrote into the message is what the manager reports.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.ark.AIMMsgAudioContent;
import com.alibaba.taurus.dingtalkadapter.im.messageviw.audio.model.AudioTranslateManager;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.adapter.message.content.AudioContentImpl;
import com.alibaba.wukong.im.impl.ConversationImpl;
import com.alibaba.wukong.im.impl.MessageImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class VoiceTranslateMenuPluginTest {

    @Test
    public void showAndHideFollowTheTranslationState() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        AIMMsgAudioContent audio = new AIMMsgAudioContent();
        audio.mediaId = "@voice";
        audio.duration = 3000;
        Message voice = new MessageImpl(new AudioContentImpl(audio));
        voice.sendToLocal(new ConversationImpl("100:200", 1), false, null);
        AudioTranslateManager manager = AudioTranslateHolder.getInstance().getManager();
        VoiceTranslateUtils.Companion utils = VoiceTranslateUtils.Companion;

        assertTrue(utils.canTranslateAudio(voice, manager.getTranslateState(voice)));

        voice.updateExtension(Collections.singletonMap(AudioTranslateRecord.EXTENSION_KEY, "see you at ten"));
        manager.showTranslation(voice);
        assertFalse(utils.canTranslateAudio(voice, manager.getTranslateState(voice)));
        assertTrue(utils.shouldTranslateAudio(voice, manager.getTranslateState(voice)));
        assertEquals("see you at ten", manager.getTranslateResult(voice).text);

        manager.hideTranslation(voice);
        assertTrue(utils.canTranslateAudio(voice, manager.getTranslateState(voice)));
    }
}
