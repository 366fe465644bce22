/*
 * Privacy agreement gate (A2), the screen of a fresh install: "Agree" records the acceptance and
 * broadcasts "com.alibaba.taurus.user.agreement.done" (what the launch flow waits for) and closes
 * the screen; "Disagree" leaves the agreement unaccepted and closes the app.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.taurus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import taurus.AgreementUtils;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PrivacyActivityTest {

    @Test
    public void agreeRecordsAcceptanceAndTellsTheLaunchFlow() {
        Application app = RuntimeEnvironment.getApplication();
        final AtomicInteger done = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.incrementAndGet();
            }
        }, new IntentFilter("com.alibaba.taurus.user.agreement.done"));
        assertFalse(AgreementUtils.isAgreed(app));

        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        activity.findViewById(R.id.privacy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AgreementUtils.isAgreed(app));
        assertEquals(1, done.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeLeavesTheAgreementOpenAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        activity.findViewById(R.id.privacy_disagree).performClick();

        assertFalse(AgreementUtils.isAgreed(app));
        assertTrue(activity.isFinishing());
    }
}
