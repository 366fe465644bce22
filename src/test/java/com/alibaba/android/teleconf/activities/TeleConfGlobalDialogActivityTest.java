/*
 * Meeting notices: a notice opened through the global dialog page shows one dialog with its
 * message, and the page going to the background and back (screen off and on) keeps that one
 * dialog instead of adding another.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfGlobalDialogActivityTest {

    @Test
    public void noticeStaysOneDialogAcrossPauseAndResume() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleConfGlobalDialogActivity.class)
                .putExtra("global_dialog_type", 3)
                .putExtra("global_dialog_positive_btn", "OK")
                .putExtra("message", "The meeting moved to room 5");
        ActivityController<TeleConfGlobalDialogActivity> controller =
                Robolectric.buildActivity(TeleConfGlobalDialogActivity.class, intent).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        controller.pause().stop().restart().start().resume();

        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
