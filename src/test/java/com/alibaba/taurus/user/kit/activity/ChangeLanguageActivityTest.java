/*
 * Common settings, language switch: the multi-language row opens the language page through
 * its route; the page checks the current language, and choosing English stores and applies it.
 */
package com.alibaba.taurus.user.kit.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.AppContext2;
import taurus.LanguageManager;
import taurus.MultiLanguageSettingItem;
import taurus.R;
import taurus.Router;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ChangeLanguageActivityTest {

    @Test
    public void languageRowOpensPageAndEnglishIsChosen() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        Router.init(app);
        new MultiLanguageSettingItem().buildItem().clickListener.onClick(new View(app));
        assertEquals(ChangeLanguageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ChangeLanguageActivity page = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        RadioGroup languages = page.findViewById(R.id.rg_language);
        // Row ids are the language ids plus one: zh_CN (0) is the app's default language.
        assertEquals(1, languages.getCheckedRadioButtonId());

        ((RadioButton) languages.findViewById(3)).performClick();
        assertEquals(2, LanguageManager.INSTANCE.getCurrentModel().getId());
        assertEquals(2, LanguageManager.INSTANCE.getPreferences().getInt("language", -1));

        // Back to the default, so that later tests keep the app's language.
        ((RadioButton) languages.findViewById(1)).performClick();
        assertEquals(0, LanguageManager.INSTANCE.getCurrentModel().getId());
    }
}
