/*
 * Mic & camera: on the create-meeting screen the mic toggle plug-in shows the request's mic
 * state; a tap while the host is creating flips the mic in the request's preset and redraws the
 * icon, and a tap while not creating (joining) changes nothing.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.request.CreateConfRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MicToggleViewTest {

    private static TextView attachMicToggle(CreateConfRequest request, boolean creating) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The create screen is the page host; its preset is the request's.
        ConfRoomContext context = new ConfRoomContext();
        context.activity = activity;
        context.request = request;
        context.host = (ConfRoomContext.ConfRoomHost) Proxy.newProxyInstance(MicToggleViewTest.class.getClassLoader(),
                new Class[]{ConfRoomContext.ConfRoomHost.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isCreating":
                            return creating;
                        case "getPreset2":
                            return request.getPreset();
                        default:
                            return null;
                    }
                });
        FrameLayout toolbar = new FrameLayout(activity);
        new MicToggleView().attach(context, toolbar);
        return (TextView) toolbar.getChildAt(0);
    }

    @Test
    public void tapWhileCreatingTurnsTheRequestMicOff() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        CreateConfRequest request = new CreateConfRequest(ConfType.VideoConf, "video_conf");
        TextView mic = attachMicToggle(request, true);
        assertTrue(mic.isSelected());

        mic.performClick();

        assertFalse(request.getPreset().isMicOpen());
        assertFalse(mic.isSelected());
        assertEquals(StringResolver.getString(R.string.TL_mic2__off_24), mic.getText().toString());
    }

    @Test
    public void tapWhileNotCreatingLeavesTheMicAsItIs() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        CreateConfRequest request = new CreateConfRequest(ConfType.VideoConf, "video_conf");
        TextView mic = attachMicToggle(request, false);

        mic.performClick();

        assertTrue(request.getPreset().isMicOpen());
        assertTrue(mic.isSelected());
    }
}
