/*
 * Video effects: a beauty value chosen in the beauty panel goes through the meeting's video
 * effect service to the camera's beauty settings, the panel hears of the change, and the value is
 * kept: the next meeting's effect service starts from it.
 */
package taurus;

import static taurus.TestSupport.startMeeting;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.mozisdk.conf.IConfSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import owt.conference.videoeffect.beautify.BeautyFilterParam;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class VideoEffectServiceImplTest {

    /** The engine lets go of the meeting as when it reports Ended, and the registered avatar goes. */
    @After
    public void tearDown() throws Exception {
        TestSupport.endMeeting();
    }

    @Test
    public void chosenBeautyValueReachesTheCameraAndIsKeptForTheNextMeeting() throws Exception {
        IConfSession first = startMeeting();
        VideoEffectService effects = first.getComponent(VideoEffectService.class);
        List<String> heard = new ArrayList<>();
        effects.addFilter((param, value) -> heard.add(param + "=" + value));

        effects.setParam(BeautyFilterParam.SkinWhitening, 0.8f);
        effects.setParam(BeautyFilterParam.SkinWhitening, 0.8f);

        assertEquals(List.of("SkinWhitening=0.8"), heard);
        assertEquals(0.8f, effects.getParam(BeautyFilterParam.SkinWhitening));
        TestSupport.endMeeting();

        IConfSession next = startMeeting();
        assertEquals(0.8f, next.getComponent(VideoEffectService.class).getParam(BeautyFilterParam.SkinWhitening));
    }
}
