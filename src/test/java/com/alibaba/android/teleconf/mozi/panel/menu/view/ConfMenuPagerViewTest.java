/*
 * In-meeting screen: with the tab menu manager on, the meeting's menu sheet builds each cell
 * from its menu item (ConfMenuPagerView, menu mode). The layout-switch cell must come up with its
 * own title, as the item's inflate sets it up.
 */
package com.alibaba.android.teleconf.mozi.panel.menu.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;

import taurus.BaseInflatedView;
import taurus.BeanContext;
import taurus.ConfMenuProvider;
import taurus.ConfigManager2;
import taurus.DefaultConfMenuProvider;
import taurus.R;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConfMenuPagerViewTest {

    private static void useGaeaConfig(GaeaConfigInterface config) throws Exception {
        Field field = ConfigManager2.class.getDeclaredField("gaeaConfig");
        field.setAccessible(true);
        field.set(ConfigManager2.Companion.getInstance(), config);
    }

    @After
    public void tearDown() throws Exception {
        useGaeaConfig(null);
    }

    @Test
    public void theLayoutSwitchCellShowsItsTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        useGaeaConfig(new GaeaConfigInterface() {
            @Override
            public boolean getBooleanValue(String module, String key, boolean defaultValue, boolean includeTestEnv) {
                return "tab_menu_manager_opt_0504_android".equals(key) || defaultValue;
            }
        });
        // as TeleConfMoziHelper.registerServices does at engine start
        BeanContext.getInstance().register(ConfMenuProvider.class, new DefaultConfMenuProvider());

        ConfMenuPagerView pager = new ConfMenuPagerView(app, new BaseInflatedView.InitContext(app, null, null, null, null, null),
                200, 4, Collections.emptyList(), Collections.singletonList(ConfMenu.Menu.SwitchLayout), true, menu -> {
                });
        pager.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 800, 800);

        TextView label = pager.getChildAt(0).findViewById(R.id.tv_label);
        assertEquals(app.getString(R.string.dt_conf_switch_view_mode), label.getText().toString());
    }
}
