/*
 * Device security: at start DingGuardManager finds the security bundle through the router, which
 * registers the host service; once security has started, every page that resumes gets the global
 * policy applied, and the listeners set on the host service are told of that page.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DingGuardManagerTest {

    @Test
    public void startedSecurityAppliesThePolicyToEachResumedPage() {
        final Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        // The app's plug-in context (CSpaceApplication in the app), here with no plug-ins defined.
        TestSupport.newPlugInContext();
        Router.init(app);
        AppStateTracker.getInstance().register(app);

        DingGuardManager.getInstance().init(app);
        DingHostService host = ServiceLocator2.get(DingHostService.class);
        assertNotNull(host);
        final List<Activity> attached = new ArrayList<>();
        host.setListener(new DingUiListener() {
            @Override
            public void onAttach(Activity activity) {
                attached.add(activity);
            }

            @Override
            public void onAction(Activity activity, String action) {
            }
        });

        DingGuardManager.getInstance().start();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals(Collections.singletonList(page), attached);
    }
}
