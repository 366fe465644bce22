/*
 * Video effects (V18): a beauty value chosen in the beauty panel goes through the meeting's video
 * effect service to the camera's beauty settings, the panel hears of the change, and the value is
 * kept: the next meeting's effect service starts from it.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.mozisdk.ConfEngineImpl;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.CreateConfRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import owt.conference.videoeffect.beautify.BeautyFilterParam;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class VideoEffectServiceImplTest {

    /** The engine lets go of the meeting as when it reports Ended, and the registered avatar goes. */
    @After
    public void tearDown() throws Exception {
        IConfSession current = ConfEngine.getInstance().getCurrentSession();
        if (current != null) {
            Method ended = ConfEngineImpl.class.getDeclaredMethod("onConfEnded", IConfSession.class);
            ended.setAccessible(true);
            ended.invoke(ConfEngine.getInstance(), current);
        }
        Field instances = BeanContext.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(BeanContext.getInstance())).remove(AvatarService.class);
    }

    private static void endMeeting(IConfSession session) throws Exception {
        Method ended = ConfEngineImpl.class.getDeclaredMethod("onConfEnded", IConfSession.class);
        ended.setAccessible(true);
        ended.invoke(ConfEngine.getInstance(), session);
    }

    private static IConfSession startMeeting() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        ConfEngine.getInstance().init(RuntimeEnvironment.getApplication());
        // As TeleConfMoziHelper.registerServices does at engine start.
        BeanContext.getInstance().register(AvatarService.class, new AvatarService() {
            @Override
            public String getUid() {
                return "1";
            }

            @Override
            public String getNick() {
                return "me";
            }

            @Override
            public String getMediaId() {
                return "";
            }
        });
        List<IConfSession> sessions = new ArrayList<>();
        ConfEngine.getInstance().prepareConf(new CreateConfRequest(ConfType.VideoConf, "video_conf"),
                new Callback3<IConfSession>() {
                    @Override
                    public void onSuccess3(IConfSession result) {
                        sessions.add(result);
                    }

                    @Override
                    public void onFailure(CallResult failure) {
                    }
                });
        // The media client is built on a worker thread; its result comes back through the main looper.
        for (int i = 0; i < 50 && sessions.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return sessions.get(0);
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
        endMeeting(first);

        IConfSession next = startMeeting();
        assertEquals(0.8f, next.getComponent(VideoEffectService.class).getParam(BeautyFilterParam.SkinWhitening));
    }
}
