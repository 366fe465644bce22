/*
 * Mic & camera: a member tile hands its meeting to the tile's switch-camera button
 * (MoziMemberDecorView.notifyStatusBars -> onContextChanged), so a tap on that button switches the
 * camera of the meeting (IConfSession.resume).
 */
package taurus;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import com.alibaba.android.mozisdk.conf.IConfSession;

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
public class TileSwitchCameraTest {

    @Test
    public void theTileButtonSwitchesTheCameraOfTheMeetingItWasHanded() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        List<String> calls = new ArrayList<>();
        IConfSession session = (IConfSession) Proxy.newProxyInstance(IConfSession.class.getClassLoader(),
                new Class<?>[]{IConfSession.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? false : null;
                });
        // as the tile builds it: inflated without a session
        SwitchCameraButton button = new SwitchCameraButton();
        button.inflate2(new BaseInflatedView.InitContext(app, null, new FrameLayout(app), null, null, null));
        ConfContext context = new ConfContext();
        context.setSession(session);

        button.onContextChanged(context);
        button.getItemView().performClick();

        assertTrue(calls.contains("resume"));
    }
}
