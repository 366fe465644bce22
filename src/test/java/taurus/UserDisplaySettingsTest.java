/*
 * Common settings: once the user bundle has started, as UserInitTask starts it, the
 * display settings service answers from what the user chose: the large font size stored by the
 * settings is the scale that a font-following page applies, and closing the suggestions turns the
 * home page's floating entry off.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.taurus.user.interfaze.bean.FontSettings;
import com.alibaba.taurus.user.kit.activator.UserActivator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class UserDisplaySettingsTest {

    /** The settings store keeps the preferences of the first app it served: the next tests find the standard size. */
    @After
    public void tearDown() {
        UserSettingsStore.INSTANCE.setFontSettings(FontSettings.SIZE_1);
    }

    @Test
    public void chosenFontSizeAndSuggestionSwitchReachTheDisplaySettings() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        new UserActivator().start(null);
        UserDisplaySettings settings = ServiceLocator2.getService(UserDisplaySettings.class);
        assertNotNull(settings);

        Context context = RuntimeEnvironment.getApplication();
        UserSettingsStore.INSTANCE.setFontSettings(FontSettings.SIZE_2);
        FontScaleHelper.applyFontScale(context);
        assertEquals(1.15f, context.getResources().getConfiguration().fontScale, 0.001f);

        assertTrue(settings.isFontEnabled());
        UserSettingsStore.INSTANCE.disableSuggestions();
        assertFalse(settings.isFontEnabled());
    }
}
