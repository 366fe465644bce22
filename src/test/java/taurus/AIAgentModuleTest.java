/*
 * AI assistant voice input: while the user speaks, the voice input shows the microphone and runs
 * the sound wave (a pause in speech holds the microphone's pulse, speaking again runs it again); hiding
 * it stops the wave and takes it out of the layout. Started as the launch does
 * (AIAgentModule), the assistant serves the home navigator: the agents named in app config are
 * supported, and holding the agent's entry talks to it until the finger, which HomeActivity
 * forwards, is lifted; holding it again shows the wave again.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.taurus.ai.agent.kit.view.TaurusWaveView;
import com.alibaba.taurus.ai.agent.kit.view.VoiceInputViewGroup;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.core.db.ConfigEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
        View mic = voiceInput.findViewById(KitResources.id.voice_input_view);
        assertEquals(View.VISIBLE, mic.getVisibility());

        // A pause in speech holds the microphone's pulse; speaking again pulses it again.
        voiceInput.stopVoiceInput();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        voiceInput.startVoiceInput();
        shadowOf(mic).clearWasInvalidated();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(mic).wasInvalidated());

        voiceInput.hideVoiceInput();
        assertFalse(wave.isRunning());
        assertEquals(View.GONE, wave.getVisibility());
    }

    @Test
    public void waveShowsAgainWhenTheSameVoiceInputStartsAfterHiding() {
        // The app config that clearAgentNames resets after each test.
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.register(ConfigService.class, new ConfigServiceImpl());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceInputViewGroup voiceInput = new VoiceInputViewGroup(page);
        page.setContentView(voiceInput);
        TaurusWaveView wave = voiceInput.findViewById(KitResources.id.waveform_view);

        voiceInput.startVoiceInput();
        voiceInput.hideVoiceInput();
        voiceInput.startVoiceInput();

        assertTrue(wave.isRunning());
        assertEquals(View.VISIBLE, wave.getVisibility());
    }

    private static void setAgentNames(String names) {
        ConfigEntity entry = new ConfigEntity();
        entry.setNamespace("app_config");
        entry.setKey("ai_agent_names");
        entry.setValue(names);
        ConfigCacheManager.getInstance().getObserver("app").onChanged(Collections.singletonList(entry));
    }

    @After
    public void clearAgentNames() {
        setAgentNames("");
    }

    @Test
    public void holdingTheAgentEntryTalksUntilTheFingerLifts() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        ServiceLocator2.register(ConfigService.class, new ConfigServiceImpl());
        setAgentNames("assistant");

        new AIAgentModule().run();

        Map<String, String> agentTab = new HashMap<>();
        agentTab.put("agentName", "assistant");
        assertTrue(NavigatorUtils.isAgentSupported(agentTab));
        agentTab.put("agentName", "translator");
        assertFalse(NavigatorUtils.isAgentSupported(agentTab));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        View entry = new View(home);
        home.setContentView(entry);
        ExternalNavigator navigator = ServiceLocator2.getService(ExternalNavigator.class);
        navigator.bindAgentView("assistant", entry);
        TouchListener touches = navigator.getTouchListener();
        assertFalse(touches.isTouchEnabled());

        entry.performLongClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TaurusWaveView wave = popup.getContentView().findViewById(KitResources.id.waveform_view);
        assertTrue(wave.isRunning());
        assertTrue(touches.isTouchEnabled());

        long now = SystemClock.uptimeMillis();
        touches.dispatchTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(popup.isShowing());
        assertFalse(wave.isRunning());
        assertFalse(touches.isTouchEnabled());

        // Holding the entry again shows the sound wave again.
        entry.performLongClick();
        TaurusWaveView again = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(KitResources.id.waveform_view);
        assertTrue(again.isRunning());
        assertEquals(View.VISIBLE, again.getVisibility());
    }
}
