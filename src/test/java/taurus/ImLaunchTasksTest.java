/*
 * IM engine start through the launch tasks, in LaunchManager's order: the framework step
 * registers the chat plug-in service, IM phase 0 registers the IM engine front (the missing native
 * IM libraries end that step, as the launcher's log shows, after the registration), the account
 * and tab steps find both services, and phases 1 to 3 put the chat module's header menu into the
 * plug-in service and announce "ImInitFinish" to the app's local receivers.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.taurus.im.base.idl.ConfigModel;
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;
import com.alibaba.taurus.im.sync.SyncManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ImLaunchTasksTest {

    @After
    public void tearDown() {
        // The config module's sync listener, handed to the process-wide sync manager once IM is up, goes with this test.
        for (ItemListener<ConfigModel> listener : SyncManager.getInstance().getItemListeners(ConfigModel.class)) {
            SyncManager.getInstance().unregisterListener(ConfigModel.class, listener);
        }
    }

    @Test
    public void launchTasksStartTheImPhasesAndAnnounceTheirEnd() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        List<String> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getAction());
            }
        }, new IntentFilter("ImInitFinish"));

        new ConfigLaunchTask().run();
        new FrameworkLaunchTask().run();
        try {
            new ImPhase0Task().run();
        } catch (UnsatisfiedLinkError e) {
            // no native IM library here: LaunchManager logs it and goes on
        }
        new AccountLaunchTask().run();
        new TabProcessInitTask().run();
        new ImPhase1Task().run();
        new ImPhase2Task().run();
        new ImPhase3Task().run();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ServiceLocator2.getService(ImCore.class) instanceof ImCoreImpl);
        ImChatService chat = ServiceLocator2.getService(ImChatService.class);
        assertEquals(11, chat.getModels(NavigatorProcessorFactory.class).size());
        assertEquals(1, chat.getPluginHolders(HeaderMenuItem.class).size());
        assertEquals(1, announced.size());
    }
}
