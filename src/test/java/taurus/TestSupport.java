/*
 * Steps that many tests share: setUpApplication gives the app's context holders and service
 * locator the test's application, as the app's start does; factory makes a plug-in factory for
 * the plug-in registry; clients() is the IDL client registry of ServiceFactory, where a test puts
 * the fake server client a job talks to; startMeeting() starts the conference engine as the app
 * does and prepares a video meeting, returning its session once the media client is built;
 * endMeeting() ends it again and takes back the avatar service startMeeting registered.
 */
package taurus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.selrovel.idl.client.ServiceFactory;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class TestSupport {

    private TestSupport() {
    }

    public static void setUpApplication(Application application) {
        AppContext2.init(application, null);
        BaseApplication app = new BaseApplication();
        app.setApplication(application);
        AppContextHolder.getInstance().set(app);
        ServiceLocator2.setApplication(application);
    }

    public static ServiceFactory2<Object> factory(Supplier<Object> make) {
        return new ServiceFactory2<Object>() {
            @Override
            public Object create() {
                return make.get();
            }
        };
    }

    @SuppressWarnings("unchecked")
    public static Map<Class<?>, Object> clients() throws Exception {
        Field field = ServiceFactory.class.getDeclaredField("sServices");
        field.setAccessible(true);
        return (Map<Class<?>, Object>) field.get(null);
    }

    public static IConfSession startMeeting() throws Exception {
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

    public static void endMeeting() throws Exception {
        IConfSession current = ConfEngine.getInstance().getCurrentSession();
        if (current != null) {
            // the session ends as when the user hangs up; the engine hears Ended and lets it go
            current.hangUp();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Field instances = BeanContext.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(BeanContext.getInstance())).remove(AvatarService.class);
    }
}
