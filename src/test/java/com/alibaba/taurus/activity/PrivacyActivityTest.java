/*
 * Privacy agreement gate (A2), the screen of a fresh install: "Disagree" leaves the agreement
 * unaccepted and closes the app. ("Agree", which lets the launch go on: LauncherApplicationTest.)
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.taurus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.AgreementUtils;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PrivacyActivityTest {

    @Test
    public void disagreeLeavesTheAgreementOpenAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        activity.findViewById(R.id.privacy_disagree).performClick();

        assertFalse(AgreementUtils.isAgreed(app));
        assertTrue(activity.isFinishing());
    }
}
