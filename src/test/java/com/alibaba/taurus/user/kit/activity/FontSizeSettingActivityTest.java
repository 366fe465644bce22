/*
 * Common settings, font size: the font size row opens the font size page through its route;
 * the page checks the saved size, and choosing the large size saves it in the user's settings.
 */
package com.alibaba.taurus.user.kit.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.taurus.user.interfaze.bean.FontSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import taurus.AppContext2;
import taurus.FontSizeSettingItem;
import taurus.PreferenceStore3;
import taurus.R;
import taurus.Router;
import taurus.TestApplication;
import taurus.UserSettingsStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FontSizeSettingActivityTest {

    @Test
    public void fontSizeRowOpensPageAndLargeSizeIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        Router.init(app);
        new FontSizeSettingItem().buildItem().clickListener.onClick(new View(app));
        assertEquals(FontSizeSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        FontSizeSettingActivity page = Robolectric.buildActivity(FontSizeSettingActivity.class).setup().get();
        RadioGroup sizes = page.findViewById(R.id.rg_font_size);
        assertEquals(R.id.rb_font_standard, sizes.getCheckedRadioButtonId());

        ((RadioButton) page.findViewById(R.id.rb_font_large)).performClick();
        assertEquals(FontSettings.SIZE_2, UserSettingsStore.INSTANCE.getFontSettings());
    }

    @Test
    public void standardSizeChosenAfterALegacyLargeSizeStays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        Router.init(app);
        // An older version saved the large size under its legacy level key; the new key holds none.
        UserSettingsStore.INSTANCE.setFontSettings(FontSettings.SIZE_1);
        Field prefs = UserSettingsStore.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        PreferenceStore3 store = (PreferenceStore3) prefs.get(null);
        store.edit().putInt("taurus_font_size", 1).apply();
        try {
            FontSizeSettingActivity page = Robolectric.buildActivity(FontSizeSettingActivity.class).setup().get();
            RadioGroup sizes = page.findViewById(R.id.rg_font_size);
            assertEquals(R.id.rb_font_large, sizes.getCheckedRadioButtonId());

            ((RadioButton) page.findViewById(R.id.rb_font_standard)).performClick();
            assertEquals(FontSettings.SIZE_1, UserSettingsStore.INSTANCE.getFontSettings());
        } finally {
            store.edit().remove("taurus_font_size").apply();
            UserSettingsStore.INSTANCE.setFontSettings(FontSettings.SIZE_1);
        }
    }
}
