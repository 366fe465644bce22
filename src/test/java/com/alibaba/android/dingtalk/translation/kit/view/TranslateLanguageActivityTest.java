/*
 * Translation language (T4): the language page lists the languages that the configured translate
 * extension supports, marks the first one while none is chosen, and a tap on another row makes it
 * the chosen target language and moves the mark there; the translation setting row opens the page.
 */
package com.alibaba.android.dingtalk.translation.kit.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.openapi.translation.extensionpoint.EpTranslate;
import com.alibaba.android.dingtalk.openapi.translation.extensionpoint.TranslateLanguage;
import com.alibaba.android.dingtalk.openapi.translation.extensionpoint.TranslateResult;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import taurus.ConfigManager3;
import taurus.ExtensionDescriptor;
import taurus.PluginDefinition;
import taurus.PluginManager2;
import taurus.R;
import taurus.RawConfig;
import taurus.Router;
import taurus.TranslateHelper;
import taurus.TranslateSettingItem;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TranslateLanguageActivityTest {

    /** Stands in for the translation service's extension. */
    public static class FakeTranslate extends EpTranslate {
        @Override
        public void translateText(String content, String type, ApiCallback<TranslateResult> callback) {
            callback.onException("1", "not used");
        }

        @Override
        public void supportTranslateLanguage(ApiCallback<ArrayList<TranslateLanguage>> callback) {
            ArrayList<TranslateLanguage> list = new ArrayList<>();
            list.add(language("en", "English"));
            list.add(language("ja", "Japanese"));
            callback.onSuccess(list);
        }

        private static TranslateLanguage language(String value, String title) {
            TranslateLanguage language = new TranslateLanguage();
            language.setValue(value);
            language.setTitle(title);
            return language;
        }
    }

    private static View checkOf(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.iv_checked);
    }

    @Test
    public void tappingALanguageChoosesIt() {
        HashMap<String, RawConfig> configs = new HashMap<>();
        HashMap<String, Object> slots = new HashMap<>();
        slots.put("translate", Collections.singletonList("$fake_translate"));
        configs.put("translate_container", new ExtensionDescriptor("translate_container", "translate_container", slots));
        configs.put("fake_translate", new ExtensionDescriptor("fake_translate", "fake_translate_impl", new HashMap<>()));
        new ConfigManager3(configs).load();
        HashMap<String, PluginDefinition> plugins = new HashMap<>();
        plugins.put("fake_translate_impl", new PluginDefinition(FakeTranslate::new, "fake_translate_impl",
                PluginCacheType.NO_CACHE, new String[0], false, null));
        new PluginManager2(new HashMap<>(), plugins);
        TranslateHelper.setSelectedLanguage("");

        TranslateLanguageActivity activity = Robolectric.buildActivity(TranslateLanguageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.translate_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, checkOf(list, 0).getVisibility());
        assertEquals(View.GONE, checkOf(list, 1).getVisibility());

        list.getChildAt(1).performClick();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("ja", TranslateHelper.getSelectedLanguage());
        assertEquals(View.VISIBLE, checkOf(list, 1).getVisibility());

        // The translation setting row opens this page through its route.
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        new TranslateSettingItem().buildItem().clickListener.onClick(null);
        assertEquals(TranslateLanguageActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
