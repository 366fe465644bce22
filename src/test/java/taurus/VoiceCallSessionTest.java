/*
 * One-to-one voice calls: a voice call runs as a VideoConf session of scene "audio_talk",
 * and it is a talk session like a video call. After it the quality feedback is offered, so the
 * session gets the feedback behavior.
 */
package taurus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.CreateConfRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class VoiceCallSessionTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.endMeeting();
    }

    @Test
    public void voiceCallGetsTheQualityFeedback() throws Exception {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        // the engine starts as for a meeting; that meeting ends before the voice call is placed
        TestSupport.startMeeting().hangUp();
        shadowOf(Looper.getMainLooper()).idle();
        List<IConfSession> sessions = new ArrayList<>();
        ConfEngine.getInstance().prepareConf(new CreateConfRequest(ConfType.VideoConf, "audio_talk"),
                new Callback3<IConfSession>() {
                    @Override
                    public void onSuccess3(IConfSession result) {
                        sessions.add(result);
                    }

                    @Override
                    public void onFailure(CallResult failure) {
                    }
                });
        for (int i = 0; i < 50 && sessions.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        IConfSession call = sessions.get(0);

        boolean feedback = false;
        for (BaseConfBehavior behavior : new ConfPluginProvider().getBehaviors(call)) {
            feedback |= behavior instanceof TeleFeedbackBehavior;
        }
        assertTrue(feedback);
    }
}
