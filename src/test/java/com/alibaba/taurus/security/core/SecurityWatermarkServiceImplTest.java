/*
 * Watermarks: a page's watermark is drawn by the security bundle's watermark extension that the
 * security core chose at start, the first one that is enabled; the watermark service hands the page,
 * the view and the text to it.
 */
package com.alibaba.taurus.security.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecurityWaterMark;
import com.alibaba.taurus.dingtalk.openapi.security.model.WaterMarkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import taurus.AppContext2;
import taurus.ConfigFilter;
import taurus.KeyValueStore2;
import taurus.SecurityCoreManager;
import taurus.SecurityExtensionsContainer;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SecurityWatermarkServiceImplTest {

    /** A security bundle's watermark extension, recording what it is asked to draw. */
    static class RecordingWaterMark implements EpSecurityWaterMark {
        final boolean enabled;
        final List<Object[]> drawn = new ArrayList<>();

        RecordingWaterMark(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public boolean enable() {
            return enabled;
        }

        @Override
        public void drawCustomWaterMark(Activity activity, View view, String content) {
            drawn.add(new Object[]{activity, view, content});
        }

        @Override
        public WaterMarkConfig getWaterMarkConfig() {
            return null;
        }
    }

    @Test
    public void theFirstEnabledExtensionDrawsThePageWatermark() {
        final Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        RecordingWaterMark off = new RecordingWaterMark(false);
        RecordingWaterMark on = new RecordingWaterMark(true);
        final SecurityExtensionsContainer bundle = new SecurityExtensionsContainer() {
            @Override
            public List<EpSecurityWaterMark> getWatermarkExtensions() {
                return Arrays.<EpSecurityWaterMark>asList(off, on);
            }
        };
        // The app's plug-in context, holding the security bundle's extensions.
        final KeyValueStore2 plugins = new KeyValueStore2() {
            @Override public <T> T getService(Class<T> type) { return type == SecurityExtensionsContainer.class ? type.cast(bundle) : null; }
            @Override public <T> T getValue(String key, Class<T> type, boolean required) { return null; }
            @Override public boolean isRegistered(Object instance) { return false; }
            @Override public void unregister(String key) { }
            @Override public void removeValue(String key) { }
            @Override public void addFilter(ConfigFilter filter) { }
            @Override public void removeFilter(ConfigFilter filter) { }
        };
        TestSupport.newPlugInContext(plugins);
        SecurityCoreManager.getInstance().init(app);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View chat = new View(page);
        new SecurityWatermarkServiceImpl().drawNativeWaterMask(page, chat, "Alice 1234");

        assertTrue(off.drawn.isEmpty());
        assertEquals(1, on.drawn.size());
        assertEquals(Arrays.asList(page, chat, "Alice 1234"), Arrays.asList(on.drawn.get(0)));
    }
}
