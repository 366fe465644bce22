/*
 * AI assistant voice input (O1): while the user speaks, the voice input shows the microphone and runs
 * the sound wave; hiding it stops the wave and takes it out of the layout.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.taurus.ai.agent.kit.view.TaurusWaveView;
import com.alibaba.taurus.ai.agent.kit.view.VoiceInputViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AIAgentModuleTest {

    @Test
    public void voiceInputRunsTheWaveUntilHidden() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceInputViewGroup voiceInput = new VoiceInputViewGroup(page);
        page.setContentView(voiceInput);
        TaurusWaveView wave = voiceInput.findViewById(KitResources.id.waveform_view);

        voiceInput.startVoiceInput();
        assertTrue(wave.isRunning());
        assertEquals(View.VISIBLE, voiceInput.findViewById(KitResources.id.voice_input_view).getVisibility());

        voiceInput.hideVoiceInput();
        assertFalse(wave.isRunning());
        assertEquals(View.GONE, wave.getVisibility());
    }
}
