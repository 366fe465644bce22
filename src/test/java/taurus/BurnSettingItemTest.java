/*
 * Burn-after-reading chat: the settings row "burn_setting_item" that opens the burn chat
 * settings is titled from user_burn_mode_setting and shows only while burn chat is enabled, which
 * takes both the user's burn permission and the build's im_enable_burn_chat flag; this build turns
 * the flag off, so the row stays hidden even for a user with the permission.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BurnSettingItemTest {

    @Test
    public void rowStaysHiddenWhileTheBuildTurnsBurnChatOff() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        ChatSettings.INSTANCE.setBurnPermission(true);

        PopupItemProvider.ItemInfo row = new RawConfigHolderG().buildItem();

        assertEquals(app.getString(R.string.user_burn_mode_setting), row.title);
        assertFalse(row.visible);
        assertNotNull(row.clickListener);
    }
}
