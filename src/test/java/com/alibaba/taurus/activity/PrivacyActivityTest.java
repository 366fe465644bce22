/*
 * Privacy agreement gate, the screen of a fresh install: "Disagree" leaves the agreement
 * unaccepted and closes the app; agreeing on a later start goes on with that start only. ("Agree",
 * which lets the launch go on: LauncherApplicationTest.)
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.taurus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import taurus.AgreementUtils;
import taurus.LaunchManager;
import taurus.PrivacyAgreedProcessor;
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

    @Test
    public void agreeingOnALaterStartGoesOnWithThatStartOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch itself has run in this process already; only the starts' own flows are watched.
        Field field = LaunchManager.class.getDeclaredField("started");
        field.setAccessible(true);
        AtomicBoolean started = (AtomicBoolean) field.get(LaunchManager.getInstance());
        boolean wasStarted = started.getAndSet(true);
        try {
            PrivacyAgreedProcessor gate = new PrivacyAgreedProcessor();
            List<String> goneOn = new ArrayList<>();
            Function3<Boolean, Boolean, Intent, Unit> goOn = (interrupt, finish, intent) -> {
                goneOn.add(intent.getAction());
                return Unit.INSTANCE;
            };
            gate.process(app, new Intent("first"), goOn);
            Robolectric.buildActivity(PrivacyActivity.class).setup().get()
                    .findViewById(R.id.privacy_disagree).performClick();
            gate.process(app, new Intent("second"), goOn);
            Robolectric.buildActivity(PrivacyActivity.class).setup().get()
                    .findViewById(R.id.privacy_agree).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(List.of("second"), goneOn);
        } finally {
            started.set(wasStarted);
        }
    }
}
