/*
 * Boot splash: with no scheduled splash plan cached for the user the splash stage lets the
 * launch go on at once, and the splash is used up for the rest of the run.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SplashProcessorTest {

    @Test
    public void noPlanLetsTheLaunchGoOn() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        // The gateway credentials (for the server time) come from the app's key-value store.
        ServiceLocator2.register(KeyValueStore.class, new PrefsKeyValueStore(RuntimeEnvironment.getApplication(), "gateway"));
        SplashProcessor.Companion.setSplashShown(true);
        SplashProcessor.Companion.setLastSplashTime(0L);
        assertTrue(SplashProcessor.Companion.isSplashShown());
        List<String> next = new ArrayList<>();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).get();

        new SplashProcessor().process(home, new Intent(), (handled, finish, intent) -> {
            next.add(handled + " " + finish);
            return kotlin.Unit.INSTANCE;
        });

        assertEquals(1, next.size());
        assertEquals("false false", next.get(0));
        assertFalse(SplashProcessor.Companion.isSplashShown());
    }
}
