/*
 * Voice messages: the chat asks the "tele_conf_im_audio_record_enable" plug-in whether a voice
 * message may be recorded; while a video conference is going on the microphone belongs to it, so
 * recording is refused with the "call in progress" tip. A voice message (an audio content) is
 * handed by the message-processor manager to the audio processor, which sums it up as "[语音]".
 */
package taurus;

import static taurus.TestSupport.factory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.impl.LocalAudioContent;
import com.alibaba.wukong.im.impl.MessageImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AudioRecordPluginTest {

    @Test
    public void recordingIsRefusedDuringAVideoConference() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        // The conference module, which has a video conference going on.
        ServiceLocator.register(TelConfInterface.class, new TelConfInterface() {
            @Override
            public boolean isVideoConfOnGoing() {
                return true;
            }
        });

        StatusResult result = new AudioRecordPlugin().getResult();

        assertFalse(result.success);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dt_lv_live_voip_ongoing), result.message);
    }

    @Test
    public void voiceMessageIsSummedUpAsVoice() {
        // What LauncherApplication sets up at start: the raw configs and the processor plug-in.
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(AppContext2.getContext());
        Map<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("chat_message_audio_msg_processor", new PluginDefinition(factory(RawConfigCarrier3::new),
                "chat_message_audio_msg_processor", PluginCacheType.NO_CACHE, null, false, Collections.emptyList()));
        new PluginManager2(new HashMap<>(), plugins);
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        Message voice = new MessageImpl(new LocalAudioContent("/sdcard/voice/1.amr", "1.amr", 4096, 3000, null));

        MessageProcessor processor = new ChatMessageProcessorManager().getProcessor(voice);

        assertTrue(processor instanceof AudioMessageProcessor);
        assertEquals("[语音]", processor.getSummary(voice));
    }
}
