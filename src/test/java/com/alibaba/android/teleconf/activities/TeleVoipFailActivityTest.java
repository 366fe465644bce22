/*
 * The failed-call page, on the app's own start signed in as lisi: from the meetings home, a
 * call to Li Lei on the VoIP engine opens the waiting page (with the intent CallLauncher builds for
 * that engine: the home's own call entries use the meeting engine, and the VoIP engine starts only
 * for an incoming call, so the test starts it and opens the page); the engine dials, then reports
 * that the network connection failed, and the waiting page opens the failed-call page. That page
 * shows the reason, the network-error icon instead of the peer, and its buttons; "call again"
 * places a new call to the same peer.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taurus.TestSupport.clients;
import static taurus.TestSupport.nextStartedPage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziCoreCreateRoomModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziCoreAppService;
import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.R;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.wukong.openav.external.AVError;
import com.alibaba.wukong.openav.external.IAVService;
import com.alibaba.wukong.openav.external.IAVSession;
import com.selrovel.idl.service.ResultError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taurus.ConfServiceLocator;
import taurus.ConfVoipService;
import taurus.ConferenceState;
import taurus.MainWindow;
import taurus.ResultCallback13;
import taurus.VoipCallManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeleVoipFailActivityTest {

    @After
    public void tearDown() throws Exception {
        ConfServiceLocator.destroy();
        clients().remove(MoziCoreAppService.class);
        MainWindow.close();
        SignedInStart.stop();
    }

    @Test
    public void aCallWhoseNetworkFailsShowsTheFailedCallPage() throws Exception {
        HomeActivity home = SignedInStart.start().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Activity meetings = MainWindow.page(nextStartedPage(MainWindow.page(MainWindow.tab(home, home.getString(R.string.tab_meeting)))));
        // The VoIP engine, started and signed in: it dials (the call rings at the peer) and tells
        // its error listeners what goes wrong.
        List<IAVService.c> errorListeners = new ArrayList<>();
        Field engine = ConfServiceLocator.class.getDeclaredField("service");
        engine.setAccessible(true);
        engine.set(null, new ConfVoipService(RuntimeEnvironment.getApplication()) {
            @Override
            public void addListener(IAVService.c listener) {
                super.addListener(listener);
                errorListeners.add(listener);
            }

            @Override
            public int startCall(IAVService.a_2 params) {
                getSessionById(params.a).a(IAVSession.AVCallState.CALLING);
                return 0;
            }
        });
        ConfServiceLocator.init(RuntimeEnvironment.getApplication(), null, null);
        assertTrue(VoipCallManager.registerUser());

        ConferenceState.getInstance().setActive(true);
        Intent call = new Intent(meetings, TeleConfWaitingActivity.class)
                .putExtra("user_id", 588002L)
                .putExtra("user_mobile", "13800000002")
                .putExtra("user_name", "Li Lei")
                .putExtra("message", "conf_caller")
                .putExtra("conf_voip_to_pstn", true)
                .putExtra("conf_voip_call_to_pstn", false)
                .putExtra("conf_voip_call_to_robot", false);
        Activity waiting = MainWindow.page(call);
        for (IAVService.c listener : errorListeners) {
            listener.a(new IAVService.b(AVError.ErrorCode.Err_NetConnectFailed.Value(), "connect failed"));
        }

        Activity failed = MainWindow.page(nextStartedPage(waiting));
        assertTrue(failed instanceof TeleVoipFailActivity);
        TextView reason = failed.findViewById(R.id.main_state_txt);
        assertEquals(failed.getString(R.string.dt_conference_voip_local_badnet_title), reason.getText().toString());
        assertTrue(reason.isShown() && reason.getHeight() > 0);
        assertTrue(failed.findViewById(R.id.conf_net_error_icon).isShown());
        assertFalse(failed.findViewById(R.id.user_info_view).isShown());
        View recall = failed.findViewById(R.id.voip_recall);
        View phone = failed.findViewById(R.id.dial_phone_call);
        assertTrue(recall.isShown() && recall.getHeight() > 0);
        assertTrue(phone.isShown() && phone.getHeight() > 0);
        // No quick message after a network failure.
        assertFalse(failed.findViewById(R.id.quick_leave_message).isShown());

        List<MoziCoreCreateRoomModel> rooms = new ArrayList<>();
        clients().put(MoziCoreAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziCoreAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("createRoom")) {
                        rooms.add((MoziCoreCreateRoomModel) args[0]);
                        ((ResultCallback13<?>) args[1]).caught(new ResultError("-1", "no server"), null);
                    }
                    return null;
                }));
        recall.performClick();
        for (int i = 0; i < 50 && rooms.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("588002", rooms.get(0).calleeList.get(0).userId);
        assertTrue(failed.isFinishing());
    }
}
