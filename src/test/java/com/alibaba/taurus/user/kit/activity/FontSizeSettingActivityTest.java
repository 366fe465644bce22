/*
 * Common settings, font size (T2): the font size row opens the font size page through its route;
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

import taurus.AppContext2;
import taurus.FontSizeSettingItem;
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
}
