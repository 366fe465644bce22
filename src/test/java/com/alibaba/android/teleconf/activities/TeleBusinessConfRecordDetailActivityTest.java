/*
 * Business-number calls: the reservation detail page loads the booked phone conference from
 * the appointment server by its reservation id, shows its theme, host and invitee total, offers an
 * invitee who has not answered the accept and reject buttons, and once the server takes the
 * acceptance shows the accepted tip in their place.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static taurus.TestSupport.clients;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfAcceptModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfAcceptResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfProfileModel;
import com.alibaba.android.teleconf.sdk.idl.service.AppointmentIService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.BaseApplication;
import taurus.R;
import taurus.ResultCallback13;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.UserProfileEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleBusinessConfRecordDetailActivityTest {

    private final List<String> sent = new ArrayList<>();
    private Object realClient;

    /** Stands in for the appointment server: one booking, the signed-in user 501 not yet answered. */
    @Before
    public void setUp() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        UserProfileEngine.getInstance().setCurrentUid(501L);
        ServiceLocator2.register(ContactInterface.class, new ContactInterface$$Impl());
        AppointmentIService server = (AppointmentIService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AppointmentIService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("pullAppointmentInfo")) {
                        sent.add("get " + ((ApmtConfGetModel) args[0]).appointId);
                        ApmtConfProfileModel profile = new ApmtConfProfileModel();
                        profile.code = 200;
                        profile.amptInfo = new ApmtConfInfoModel();
                        profile.amptInfo.appointId = "ap-7";
                        profile.amptInfo.conferenceId = 7007L;
                        profile.amptInfo.title = "Quarterly review";
                        profile.amptInfo.callerId = 900L;
                        profile.amptInfo.callerNick = "Host Li";
                        profile.amptInfo.startTime = 1800000000L;
                        profile.amptInfo.apmtStatus = 0;
                        profile.amptInfo.acceptCalleeIds = List.of(502L);
                        profile.amptInfo.unreadCalleeIds = List.of(501L, 503L);
                        ((ResultCallback13<ApmtConfProfileModel>) args[1]).onSuccess(profile);
                    } else if (method.getName().equals("acceptAppointment")) {
                        sent.add("accept " + ((ApmtConfAcceptModel) args[0]).appointId);
                        ApmtConfAcceptResultModel result = new ApmtConfAcceptResultModel();
                        result.code = 200;
                        ((ResultCallback13<ApmtConfAcceptResultModel>) args[1]).onSuccess(result);
                    }
                    return null;
                });
        realClient = clients().put(AppointmentIService.class, server);
    }

    @After
    public void tearDown() throws Exception {
        clients().remove(AppointmentIService.class);
        if (realClient != null) {
            clients().put(AppointmentIService.class, realClient);
        }
        UserProfileEngine.getInstance().setCurrentUid(-2L);
    }

    @Test
    public void bookingIsShownAndAnInviteeAcceptsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleBusinessConfRecordDetailActivity.class)
                .putExtra("conf_reservation_id", "ap-7")
                .putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_CALL);
        TeleBusinessConfRecordDetailActivity page =
                Robolectric.buildActivity(TeleBusinessConfRecordDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("get ap-7"), sent);
        assertEquals("Quarterly review", ((TextView) page.findViewById(R.id.conf_theme)).getText().toString());
        assertEquals("Host Li", ((TextView) page.findViewById(R.id.conf_compere)).getText().toString());
        assertEquals("3人", ((TextView) page.findViewById(R.id.conf_members_num)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.conf_control).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.conf_result_status).getVisibility());

        page.findViewById(R.id.conf_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("get ap-7", "accept ap-7"), sent);
        assertEquals(View.GONE, page.findViewById(R.id.conf_control).getVisibility());
        TextView result = page.findViewById(R.id.conf_result_status);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("已接受", result.getText().toString());
    }
}
