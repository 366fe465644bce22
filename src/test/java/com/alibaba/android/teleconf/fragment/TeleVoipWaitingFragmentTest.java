/*
 * 1:1 VoIP call: opened as CallLauncher opens the caller's waiting page, the VoIP waiting
 * screen uses up the one-shot call flag, and once the microphone is allowed places the call to the
 * callee with the engine (the peer's uid, and an "n_" + own nick call extra when none is given); the engine stand-in
 * cannot connect it, so the call is closed and the screen goes away.
 */
package com.alibaba.android.teleconf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.android.teleconf.activities.TeleConfWaitingActivity;
import com.alibaba.wukong.openav.external.IAVSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.ConfServiceLocator;
import taurus.ConfVoipService;
import taurus.ConferenceState;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleVoipWaitingFragmentTest {

    @Test
    public void callerScreenPlacesTheCallWithTheEngine() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The signed-in user's engine, as the plug-in registry hands it out.
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface$$Impl());
        ServiceLocator2.register(ContactInterface.class, new ContactInterface$$Impl());
        // As VoipCallManager starts the engine and signs the user in.
        ConfServiceLocator.init(RuntimeEnvironment.getApplication(), null, null);
        ConfServiceLocator.registerUser("dingtalk", "1", "me", "device-1");
        // As CallLauncher arms the call before it opens the page.
        ConferenceState.getInstance().setActive(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleConfWaitingActivity.class)
                .putExtra("conversation_id", "1:77")
                .putExtra("user_id", 77L)
                .putExtra("user_mobile", "13800000077")
                .putExtra("user_name", "Wang Wu")
                .putExtra("message", "conf_caller")
                .putExtra("conf_voip_to_pstn", false)
                .putExtra("conf_voip_call_to_pstn", false)
                .putExtra("conf_voip_extra", "")
                .putExtra("conf_voip_call_to_robot", false);

        TeleConfWaitingActivity page = Robolectric.buildActivity(TeleConfWaitingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ConferenceState.getInstance().isActive());
        IAVSession call = ConfServiceLocator.getService(ConfVoipService.class).getSessionById("77");
        assertNotNull(call);
        assertTrue(call.o().startsWith("n_"));
        assertEquals(IAVSession.AVCallState.CLOSE, call.j());
        assertTrue(page.isFinishing());
    }
}
