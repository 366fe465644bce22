/*
 * Version check: before login (no valid token) the launch stage asks the upgrade service to
 * check for a new version once the main thread is idle, and lets the launch go on; with a valid
 * login token no check is made at this stage.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class VersionCheckBeforeLoginProcessorTest {

    private final List<String> calls = new ArrayList<>();

    private void runStage(boolean tokenValid) {
        ServiceLocator2.register(TokenProvider.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TokenProvider.class}, (proxy, method, args) ->
                        "isValid".equals(method.getName()) ? tokenValid : null));
        ServiceLocator2.register(SearchHost.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SearchHost.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[1]);
                    return null;
                }));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        new VersionCheckBeforeLoginProcessor().process(activity, new Intent(), (handled, finish, intent) -> {
            calls.add("next " + handled + " " + finish);
            return kotlin.Unit.INSTANCE;
        });
        // The main thread handles one more message and then falls idle.
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void upgradeCheckRunsBeforeLogin() {
        runStage(false);
        assertEquals(2, calls.size());
        assertEquals("next false false", calls.get(0));
        assertEquals("open true", calls.get(1));
    }

    @Test
    public void noCheckWithAValidLogin() {
        runStage(true);
        assertEquals(1, calls.size());
        assertEquals("next false false", calls.get(0));
    }
}
