/*
 * Privacy settings: the page shows the "blocked" row unless the app config switch
 * block_feature_disable turns it off, while the phone-sharing row stays shown; the switch is read
 * through the app's config service from its config cache.
 */
package com.alibaba.taurus.user.kit.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.core.db.ConfigEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import taurus.AppContext;
import taurus.ConfigCacheManager;
import taurus.ConfigServiceImpl;
import taurus.R;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PrivacySettingActivityTest {

    @Test
    public void blockedRowFollowsTheAppConfigSwitch() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ServiceLocator2.register(ConfigService.class, new ConfigServiceImpl());

        PrivacySettingActivity shown = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.btn_blocked).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.btn_share_phone).getVisibility());

        ConfigEntity disable = new ConfigEntity();
        disable.setNamespace("app_config");
        disable.setKey("block_feature_disable");
        disable.setValue("true");
        ConfigCacheManager.getInstance().getObserver("app").onChanged(Collections.singletonList(disable));

        PrivacySettingActivity hidden = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        assertEquals(View.GONE, hidden.findViewById(R.id.btn_blocked).getVisibility());
        assertEquals(View.GONE, hidden.findViewById(R.id.btn_blocked_tip).getVisibility());
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.btn_share_phone).getVisibility());
    }
}
