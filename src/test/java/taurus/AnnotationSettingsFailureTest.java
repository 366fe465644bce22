/*
 * Annotation & whiteboard: when the server refuses a change of who may annotate, the
 * admin-only switch of the host's settings hears the failure through onFailure (and turns back),
 * as it does when the annotation manager asks the server and gets a refusal.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.dingtalk.mzwa.idl.service.MoziAnnotationAppI;
import com.selrovel.idl.service.ResultError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AnnotationSettingsFailureTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.clients().remove(MoziAnnotationAppI.class);
        TestSupport.endMeeting();
    }

    @Test
    public void refusedSettingReachesTheSwitchsFailureHook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        new CSpaceApplication(app, false);
        TestSupport.startMeeting();
        // The annotation server refuses every setting change.
        TestSupport.clients().put(MoziAnnotationAppI.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziAnnotationAppI.class}, (proxy, method, args) -> {
                    if ("updateSetting".equals(method.getName())) {
                        ((RequestCallback<?>) args[1]).caught(new ResultError("403", "host only"), null);
                    }
                    return null;
                }));

        List<String> heard = new ArrayList<>();
        MzwaUtils.getAnnotationManager().updateAnnotationSettings("conf-1", 1, "open", new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                heard.add("switched");
            }

            @Override
            public void onFailure(CallResult error) {
                heard.add("refused " + error.getCode());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[refused 403]", heard.toString());
    }
}
