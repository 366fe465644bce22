/*
 * Meeting push handling (V29): a meeting-status push for the running meeting reaches the meeting's
 * push service (loaded with the session, as ServiceHub registers it) and puts the pushed extra info
 * into the meeting's subject; a status push for another meeting changes nothing.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.mozisdk.ConfEngineImpl;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ReceiveConfPushServiceTest {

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

    private static ConfPushEvent.ConfStatusPushEvent statusPush(String confId, String extInfo) {
        ConfPushEvent.ConfStatusPushEvent event = new ConfPushEvent.ConfStatusPushEvent();
        event.confId = confId;
        event.status = 3;
        event.confInfoModel = new MoziConfInfoModel();
        event.confInfoModel.extInfo = extInfo;
        return event;
    }

    @Test
    public void statusPushOfThisMeetingUpdatesItsSubject() throws Exception {
        IConfSession session = startMeeting();
        // The id the server gives the meeting on create.
        session.getConfInfo().setAccessCode("588001");

        ConfPushEventDispatcher.getInstance().dispatchPushEvent(statusPush("588001", "{\"topic\":\"Q3 review\"}"));
        assertEquals("{\"topic\":\"Q3 review\"}", session.getConfInfo().getSubject());

        ConfPushEventDispatcher.getInstance().dispatchPushEvent(statusPush("700002", "{\"topic\":\"other\"}"));
        assertEquals("{\"topic\":\"Q3 review\"}", session.getConfInfo().getSubject());
    }
}
