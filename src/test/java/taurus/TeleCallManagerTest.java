/*
 * Quick call from a script or page (TeleCallManager.startQuickCallParams): a request that names
 * neither a number nor a callee is refused with "3", and it does not keep the next request out.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleCallManagerTest {

    @After
    public void tearDown() {
        LoginManager.getInstance().logout();
    }

    @Test
    public void aQuickCallWithoutCalleeIsRefusedAndTheNextOneIsNotBlocked() {
        TestSupport.signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        DataCallback<ConfSnapshot> callback = new DataCallback<ConfSnapshot>() {
            @Override
            public void onDataReceived(ConfSnapshot data) {
                answers.add("ok");
            }

            @Override
            public void onException(String code, String reason) {
                answers.add(code);
            }
        };
        QuickCallParams params = new QuickCallParams("", null, 0, null, null, null, null, null);
        TeleCallManager.getInstance().startQuickCallParams(activity, params, TelQuickStartSource.JSAPI, callback);
        TeleCallManager.getInstance().startQuickCallParams(activity, params, TelQuickStartSource.JSAPI, callback);
        assertEquals("[3, 3]", answers.toString());
    }
}
