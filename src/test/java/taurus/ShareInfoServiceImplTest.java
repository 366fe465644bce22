/*
 * Meeting info and share (V20): the running meeting's share service asks the share server for this
 * meeting's share details (code, link, dial-in numbers, invitation text) and hands them to the info
 * and share views; a second request is answered from what the meeting already holds.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.mozisdk.ConfEngineImpl;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCommonShareInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziShareGetShareInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziShareGetShareInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziShareAppService;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.selrovel.idl.client.ServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ShareInfoServiceImplTest {

    private Object realShareServer;

    /** The engine lets go of the meeting as when it reports Ended; registrations go. */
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
        clients().remove(MoziShareAppService.class);
        if (realShareServer != null) {
            clients().put(MoziShareAppService.class, realShareServer);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<Class<?>, Object> clients() throws Exception {
        Field field = ServiceFactory.class.getDeclaredField("sServices");
        field.setAccessible(true);
        return (Map<Class<?>, Object>) field.get(null);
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
    @SuppressWarnings("unchecked")
    public void shareDetailsOfThisMeetingComeFromTheShareServerOnce() throws Exception {
        List<String> requests = new ArrayList<>();
        realShareServer = clients().put(MoziShareAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziShareAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getShareInfo")) {
                        MoziShareGetShareInfoModel request = (MoziShareGetShareInfoModel) args[0];
                        requests.add(request.id + "/" + request.source);
                        MoziShareGetShareInfoResultModel result = new MoziShareGetShareInfoResultModel();
                        result.roomCode = "588 001";
                        result.link = "https://meet.example.test/j/588001";
                        result.pstnNums = List.of("+86 10 5550 1000");
                        result.scheduleStartTime = 1700000000000L;
                        result.commonShareInfo = new MoziCommonShareInfoModel();
                        result.commonShareInfo.shareMsg = "Join the weekly sync";
                        ((ResultCallback13<MoziShareGetShareInfoResultModel>) args[1]).onSuccess(result);
                    }
                    return null;
                }));
        IConfSession session = startMeeting();
        // The id the server gives the meeting on create.
        session.getConfInfo().setAccessCode("588001");
        List<ShareInfoService.ShareInfo2> shown = new ArrayList<>();
        Callback3<ShareInfoService.ShareInfo2> view = new Callback3<ShareInfoService.ShareInfo2>() {
            @Override
            public void onSuccess3(ShareInfoService.ShareInfo2 info) {
                shown.add(info);
            }

            @Override
            public void onFailure(CallResult failure) {
            }
        };

        ShareInfoService shareInfo = session.getComponent(ShareInfoService.class);
        shareInfo.getShareInfo(view);
        shadowOf(Looper.getMainLooper()).idle();
        shareInfo.getShareInfo(view);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("588001/0"), requests);
        assertEquals(2, shown.size());
        ShareInfoService.ShareInfo2 info = shown.get(0);
        assertEquals("588 001", info.roomCode);
        assertEquals("https://meet.example.test/j/588001", info.link);
        assertEquals(List.of("+86 10 5550 1000"), info.pstnNumbers);
        assertEquals(1700000000000L, info.scheduleStartTime);
        assertEquals("Join the weekly sync", info.shareMessage);
        assertSame(info, shown.get(1));
    }
}
