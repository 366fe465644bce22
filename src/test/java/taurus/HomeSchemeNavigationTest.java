/*
 * "Back to home" from a light-app page: pinning a page (StickPageDelegate.stickPage) sends the user
 * to the home page through the Navigator on MainModuleInterface.getHomeActivityScheme(), with the
 * session tab asked for; the scheme must open the app's HomeActivity.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.activity.delegate.StickPageDelegate;
import com.alibaba.lightapp.runtime.home.navbar.NavBarListener;
import com.alibaba.taurus.activity.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HomeSchemeNavigationTest {

    private final int runningMode = Doraemon.getRunningMode();

    @After
    public void tearDown() {
        Doraemon.setRunningMode(runningMode);
        StickPageDelegate.clearStickPageData();
    }

    @Test
    public void pinningAPageOpensTheHomePageOnItsSessionTab() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        // debug mode lets pinning through without the cloud switch; the page asks for it with dd_stick
        Doraemon.setRunningMode(Doraemon.MODE_DEBUG);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        StickPageDelegate delegate = new StickPageDelegate(page, new NavBarListener() {
            @Override public void dispatchEvent(String event, JSONObject data) { }
            @Override public String getUrl() { return "https://h5.example/form/index.html?dd_stick=true"; }
            @Override public String getActionTitle() { return "Form"; }
            @Override public long getAppId() { return 7L; }
            @Override public void onRightClick() { }
            @Override public void stickPage() { }
        });

        delegate.stickPage();

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(),
                opened.resolveActivity(page.getPackageManager()).getClassName());
        assertEquals("to_session", opened.getStringExtra("to_page"));
    }
}
