/*
 * Sessions and IM sync: once the IM engine is launched, an account login through the app's
 * own path (the login's user and tokens saved) is the IM's login: the engine's auth-state receiver
 * resets the sync for the new account and SyncServiceV2 starts it again for that account; the
 * session's logout clears the sync state.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.wukong.im.IMEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ImAuthStateTest {

    @Test
    public void loginAndLogoutResetTheImSync() throws InterruptedException {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        LoginManager.getInstance().logout();
        IMEngine.launch(RuntimeEnvironment.getApplication());
        settle();

        LoginResponse response = new LoginResponse();
        response.account_id = 73001L;
        response.realm_id = "5";
        response.access_token = "access";
        response.refresh_token = "refresh";
        AccountUtil.saveUserInfoFromLogin(response);
        AccountUtil.saveTokens(response);
        settle();

        assertEquals(73001L, UnitTopicSyncInfoManager.getInstance().currentOpenId);
        // SyncServiceV2.onLogin starts the sync for the account on its own thread: v2 needs the
        // native sync engine, which the host lacks, so it is switched off for this account and v1 runs.
        long deadline = System.currentTimeMillis() + 10000;
        while (AuthOptions.isSwitchEnabled() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(AuthOptions.isSwitchEnabled());

        new SessionTokenProvider().logout();
        settle();

        assertEquals(0L, UnitTopicSyncInfoManager.getInstance().currentOpenId);
    }

    /** Delivers the local broadcasts (the IM's login and logout). */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
