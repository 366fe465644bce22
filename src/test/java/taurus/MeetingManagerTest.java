/*
 * Incoming meeting: the meeting module's start (MeetingManager.init, run by the launch's AVMeeting task)
 * waits for the login event; once the user is signed in (AppStateEvent 1, as LoginCheckProcessor posts it), a
 * meeting begin push reaches the tele conf module's ConferenceNotifier, which announces the incoming meeting.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.teleconf.impls.TelConfInterfaceImpl;
import com.alibaba.android.teleconf.sdk.idl.model.ConfChangedModel;
import com.alibaba.dingtalk.telebase.TelConfInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
// The sandbox of LauncherApplicationTest, not the shared one: the started meeting module stays out of other tests.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingManagerTest {

    @Test
    public void afterSignInAMeetingBeginPushAnnouncesTheIncomingMeeting() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        // The app's plug-in registry, as LauncherApplication.attachBaseContext builds it: it serves the tele conf module.
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        assertTrue(TelConfInterface.getInterfaceImpl() instanceof TelConfInterfaceImpl);

        final List<Intent> incoming = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                incoming.add(intent);
            }
        }, new IntentFilter("com.alibaba.dingtalk.telebase.action.CONF_INCOMING"));

        MeetingManager.instance.init();
        ServiceLocator2.post(new AppStateEvent(1));

        ConfChangedModel push = new ConfChangedModel();
        push.action = "begin-conference";
        push.conferenceId = 42L;
        push.callerId = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        push.callerNick = "caller";
        push.time = 0L;
        ConfSdk.getInstance().dispatchEvent(ConfSdk.CODE_2000, push, 0, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, incoming.size());
        assertEquals(10000, incoming.get(0).getIntExtra("call_type", -1));
    }
}
