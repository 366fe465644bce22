/*
 * Annotation & whiteboard: in a running meeting the annotation control fragment shows the tool
 * panel and hands the panel's brush colour to the annotation module's manager (MzwaInterface, as the
 * app's plug-in registry builds it); a colour the user picks goes to the manager and is kept for the
 * next panel, and with nothing drawn yet undo stays off.
 */
package com.alibaba.android.teleconf.mozi.panel.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.dingtalk.mzwa.annotation.view.AnnotationBrushColorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.AnnotationManager2;
import taurus.CSpaceApplication;
import taurus.ConfSettings;
import taurus.MzwaUtils;
import taurus.R;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConfAnnotationControlFragmentTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.endMeeting();
    }

    @Test
    public void pickedBrushColourGoesToTheAnnotationManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        new CSpaceApplication(app, false);
        TestSupport.startMeeting();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConfAnnotationControlFragment fragment = ConfAnnotationControlFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        AnnotationManager2 manager = MzwaUtils.getAnnotationManager();
        assertNotNull(manager);
        ViewGroup colors = fragment.getView().findViewById(R.id.conf_annotation_panel_color_container);
        AnnotationBrushColorView selected = null;
        AnnotationBrushColorView other = null;
        for (int i = 0; i < colors.getChildCount(); i++) {
            AnnotationBrushColorView swatch = (AnnotationBrushColorView) colors.getChildAt(i);
            if (swatch.isSelected()) {
                selected = swatch;
            } else if (other == null) {
                other = swatch;
            }
        }
        // the panel's first colour is pushed to the manager when the panel is built
        assertEquals(selected.getColor(), manager.getBrushColor());
        assertFalse(manager.canUndo());

        other.performClick();
        assertNotEquals(selected.getColor(), other.getColor());
        assertEquals(other.getColor(), manager.getBrushColor());
        assertEquals(other.getColor(), ConfSettings.getFallbackValue(-1));
    }
}
