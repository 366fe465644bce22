/*
 * Post-launch prompts (A8): once the home screen is up, the pop-up stage shows the first pending
 * home pop-up (one at a time) and lets the launch go on; the privacy-lock prompt stays away while
 * gesture verification is offered.
 */
package taurus;

import static org.junit.Assert.assertEquals;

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
public class PopWindowProcessorTest {

    @Test
    public void firstPendingPopupIsShown() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        List<String> shown = new ArrayList<>();
        ServiceLocator2.register(PrivacyLockService.class, (PrivacyLockService) activity -> shown.add("privacy lock"));
        PopupTaskManager.getInstance().add("task", activity -> {
            shown.add("notification permission");
            return true;
        });
        PopupTaskManager.getInstance().add("task", activity -> {
            shown.add("survey");
            return true;
        });
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).get();

        new PopWindowProcessor().process(home, new Intent(), (handled, finish, intent) -> {
            shown.add("next " + handled + " " + finish);
            return kotlin.Unit.INSTANCE;
        });

        assertEquals(2, shown.size());
        assertEquals("notification permission", shown.get(0));
        assertEquals("next false false", shown.get(1));
    }
}
