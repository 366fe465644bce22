/*
 * Host security: on the meeting's security page the host finds the "仅主持人可邀请" (only the
 * host may invite) row, and its switch locks the meeting (room command 1, LOCK, to the conference
 * server).
 */
package com.alibaba.android.teleconf.mozi.fragment;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.mozisdk.EngineConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziBizFunctionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRoomCommandModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRoomCommandResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction;
import com.selrovel.idl.client.ServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.LoginManager;
import taurus.BeanContext;
import taurus.ConfEngine;
import taurus.R;
import taurus.ResultCallback13;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleSafeSettingFragmentTest {

    private Object realClient;

    @After
    public void tearDown() throws Exception {
        engineSwitches().remove(EngineConfig.GrayKey.ENABLE_WAITING_ROOM);
        TestSupport.endMeeting();
        LoginManager.getInstance().logout();
        clients().remove(MoziConfAppService.class);
        if (realClient != null) {
            clients().put(MoziConfAppService.class, realClient);
        }
    }

    @Test
    public void hostLocksTheMeetingFromTheSecurityPage() throws Exception {
        List<Integer> roomCommands = new ArrayList<>();
        // Stands in for the conference server: room commands are recorded and answered.
        realClient = clients().put(MoziConfAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziConfAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("commandRoom")) {
                        roomCommands.add(((MoziRoomCommandModel) args[0]).commandType);
                        ((ResultCallback13<MoziRoomCommandResultModel>) args[1]).onSuccess(new MoziRoomCommandResultModel());
                    }
                    return null;
                }));
        BeanContext.getInstance().registerFactory(MoziConfAppService.class, cls -> ServiceFactory.get(MoziConfAppService.class));
        TestSupport.signIn();
        TestSupport.startMeeting();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TeleSafeSettingFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View lockTitle = viewWithText(page.findViewById(android.R.id.content), page.getString(R.string.dt_conf_only_host_can_invite));
        assertNotNull(lockTitle);
        View lockRow = (View) lockTitle.getParent();
        while (lockRow.findViewById(R.id.v_switch) == null) {
            lockRow = (View) lockRow.getParent();
        }
        lockRow.findViewById(R.id.v_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(1), roomCommands);
    }

    @Test
    public void hostSeesTheWaitingRoomSwitchOnTheSecurityPage() throws Exception {
        TestSupport.signIn();
        IConfSession session = TestSupport.startMeeting();
        // The waiting room is switched on for the app (gray key) and bought for this meeting.
        engineSwitches().put(EngineConfig.GrayKey.ENABLE_WAITING_ROOM, true);
        MoziBizFunctionModel waitingRoom = new MoziBizFunctionModel();
        waitingRoom.functionKey = ConfBizFunction.WaitingRoom.getKey();
        waitingRoom.enable = true;
        session.getPublishManager().initBizFunctions(List.of(waitingRoom), false);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TeleSafeSettingFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(viewWithText(page.findViewById(android.R.id.content), page.getString(R.string.dt_conf_waiting_room)));
    }

    /** The engine's gray switches as read so far (EngineConfig keeps them once read). */
    @SuppressWarnings("unchecked")
    private static Map<EngineConfig.GrayKey, Boolean> engineSwitches() throws Exception {
        Field values = EngineConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        return (Map<EngineConfig.GrayKey, Boolean>) values.get(ConfEngine.getInstance().getEngineConfig());
    }

    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
