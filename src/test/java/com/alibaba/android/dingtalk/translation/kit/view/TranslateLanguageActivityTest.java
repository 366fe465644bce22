/*
 * Translation language: the language page lists the languages of the app's translate
 * extension (the translate slot of translate_container in the app's registry: the app's own
 * languages), marks the first one while none is chosen, and a tap on another row makes it the
 * chosen target language and moves the mark there; after a restart the signed-in start
 * (TranslateHelper.init) takes the choice up again. The translation setting row opens the page.
 */
package com.alibaba.android.dingtalk.translation.kit.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.AppContext;
import taurus.CSpaceApplication;
import taurus.R;
import taurus.Router;
import taurus.TranslateHelper;
import taurus.TranslateLanguageStore;
import taurus.TranslateSettingItem;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TranslateLanguageActivityTest {

    private static View checkOf(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.iv_checked);
    }

    @After
    public void forgetTheChoice() {
        TranslateLanguageStore.Companion.saveSelectLanguage("");
        TranslateHelper.setSelectedLanguage("");
    }

    @Test
    public void tappingALanguageChoosesIt() {
        // The app's plug-in registry and configs, as LauncherApplication builds them.
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        AppContext.init(RuntimeEnvironment.getApplication());
        TranslateHelper.setSelectedLanguage("");

        TranslateLanguageActivity activity = Robolectric.buildActivity(TranslateLanguageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.translate_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("简体中文", ((TextView) list.getChildAt(0).findViewById(R.id.tv_Language)).getText().toString());
        assertEquals(View.VISIBLE, checkOf(list, 0).getVisibility());
        assertEquals(View.GONE, checkOf(list, 2).getVisibility());

        list.getChildAt(2).performClick();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("en_US", TranslateHelper.getSelectedLanguage());
        assertEquals(View.VISIBLE, checkOf(list, 2).getVisibility());

        // A restart forgets the choice in memory; the signed-in start takes it up again.
        TranslateHelper.setSelectedLanguage("");
        TranslateHelper.init();
        assertEquals("en_US", TranslateHelper.getSelectedLanguage());

        // The translation setting row opens this page through its route.
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
        new TranslateSettingItem().buildItem().clickListener.onClick(null);
        assertEquals(TranslateLanguageActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
