/*
 * Cold start, the plugin-system step of LauncherApplication.attachBaseContext: the
 * TaurusApplication delegate, once attached to the Application, makes the app's lemon config the
 * lemon source and sets the Doraemon running mode from the debug preference (release on a fresh
 * install, debug only for a debuggable build with the preference on).
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.taurus.config.TaurusLemonConfigImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TaurusApplicationTest {

    private final int runningMode = Doraemon.getRunningMode();

    /** The running mode is process-wide: the tests after this one run in the mode they found. */
    @After
    public void tearDown() {
        Doraemon.setRunningMode(runningMode);
    }

    @Test
    public void attachSetsLemonConfigAndReleaseMode() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        Doraemon.setRunningMode(Doraemon.MODE_DEBUG);

        TaurusApplication delegate = new TaurusApplication();
        delegate.setApplication(app);
        delegate.attachBaseContext();
        AppContextHolder.getInstance().set(delegate);

        assertTrue(LemonConfigHolder.Companion.getInstance().getLemonSource() instanceof TaurusLemonConfigImpl);
        assertEquals(Doraemon.MODE_RELEASE, Doraemon.getRunningMode());
        assertSame(app, delegate.getApplication());
    }

    @Test
    public void debuggableBuildWithDebugPreferenceRunsInDebugMode() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        app.getSharedPreferences("TaurusDebuger", Context.MODE_PRIVATE).edit()
                .putBoolean("DoraemonDebugMode", true).commit();

        TaurusApplication delegate = new TaurusApplication();
        delegate.setApplication(app);
        delegate.attachBaseContext();

        assertEquals(Doraemon.MODE_DEBUG, Doraemon.getRunningMode());
    }
}
