/*
 * Common settings: the common settings page builds its rows from the groups and items that the
 * built-in extension table lists for "common_setting_container", and tapping the efficient mode
 * switch turns the stored setting on and pushes the checked state back into that row.
 */
package com.alibaba.taurus.user.kit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taurus.AppContext2;
import taurus.ChatSettings;
import taurus.ConfigManager3;
import taurus.EfficientModeSettingItem;
import taurus.ExtensionDescriptorRegistry;
import taurus.FontSizeSettingItem;
import taurus.PluginDefinition;
import taurus.PluginManager2;
import taurus.R;
import taurus.ServiceFactory2;
import taurus.ServiceLocator2;
import taurus.SettingItemGroup;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CommonActivityTest {

    private static PluginDefinition plugin(String name, ServiceFactory2<?> factory) {
        return new PluginDefinition(factory, name, PluginCacheType.NO_CACHE, new String[0], false, null);
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static String title(View row) {
        List<View> texts = new ArrayList<>();
        collect(row, TextView.class, texts);
        for (View text : texts) {
            if (text.getVisibility() == View.VISIBLE) {
                return ((TextView) text).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void rowsComeFromTheConfigAndTheEfficientSwitchTurnsTheModeOn() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        new ConfigManager3(new ExtensionDescriptorRegistry().getRawConfigs()).load();
        HashMap<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("setting_item_group", plugin("setting_item_group", SettingItemGroup::new));
        plugins.put("efficient_mode_setting_item", plugin("efficient_mode_setting_item", EfficientModeSettingItem::new));
        plugins.put("font_size_setting_item", plugin("font_size_setting_item", FontSizeSettingItem::new));
        new PluginManager2(new HashMap<>(), plugins);

        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        List<View> rows = new ArrayList<>();
        collect(activity.findViewById(R.id.ll_root), SettingItemView.class, rows);
        assertEquals(2, rows.size());
        assertEquals(activity.getString(R.string.im_efficient_mode), title(rows.get(0)));
        assertEquals(activity.getString(R.string.set_font_size), title(rows.get(1)));

        List<View> switches = new ArrayList<>();
        collect(rows.get(0), CompoundButton.class, switches);
        CompoundButton efficient = (CompoundButton) switches.get(0);
        assertFalse(efficient.isChecked());
        efficient.performClick();
        assertTrue(ChatSettings.INSTANCE.isEfficientModeOn());
        assertTrue(efficient.isChecked());
    }
}
