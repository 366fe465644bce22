/*
 * Business-number calls, the org's home page: opened for a corp, it asks the appointment
 * server for the four record lists of the signed-in user (ongoing, upcoming, ended, canceled) and
 * the conference server for the org's quota, lists the ongoing booking under its section header,
 * opens a booking's detail page when it is tapped, shows the remaining quota and, on the server's
 * warning, the warning banner; closing the banner keeps it closed for the org.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taurus.TestSupport.clients;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfPullModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfQuotaInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfQuotaModel;
import com.alibaba.android.teleconf.sdk.idl.service.AppointmentIService;
import com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService;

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
import java.util.Collections;
import java.util.List;

import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.BaseApplication;
import taurus.PreferenceStore;
import taurus.R;
import taurus.ResultCallback13;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.UserProfileEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleBusinessConfMainActivityTest {

    private final List<String> sent = new ArrayList<>();
    private Object realAppointments;
    private Object realConferences;

    /** Corp "corp9" is org 42; the servers hold one ongoing booking and a low quota for it. */
    @Before
    public void setUp() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        UserProfileEngine.getInstance().setCurrentUid(501L);
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface() {
            @Override
            public long getCurrentUid() {
                return 501L;
            }
        });
        ServiceLocator2.register(ContactInterface.class, new ContactInterface$$Impl() {
            @Override
            public long getOrgIdByCorpId(String corpId) {
                return "corp9".equals(corpId) ? 42L : 0L;
            }
        });
        AppointmentIService appointments = (AppointmentIService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AppointmentIService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("pullAppointmentList")) {
                        ApmtConfPullModel pull = (ApmtConfPullModel) args[0];
                        sent.add("pull " + pull.type + " of " + pull.userId);
                        ApmtConfListResultModel list = new ApmtConfListResultModel();
                        list.code = 200;
                        list.apmtConfs = new ArrayList<>();
                        if (pull.type == 1) {
                            ApmtConfInfoModel conf = new ApmtConfInfoModel();
                            conf.appointId = "ap-1";
                            conf.conferenceId = 11L;
                            conf.title = "Weekly sync";
                            conf.callerId = 900L;
                            conf.callerNick = "Host Li";
                            conf.startTime = 1800000000L;
                            conf.apmtStatus = 1;
                            list.apmtConfs.add(conf);
                        }
                        // the answer comes back later, on the main thread, as the network's does
                        new Handler(Looper.getMainLooper()).post(
                                () -> ((ResultCallback13<ApmtConfListResultModel>) args[1]).onSuccess(list));
                    }
                    return null;
                });
        ConferenceIService conferences = (ConferenceIService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConferenceIService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getConfQuotaInfo")) {
                        sent.add("quota " + args[0]);
                        ConfQuotaInfoModel quota = new ConfQuotaInfoModel();
                        quota.confQuotaModel = new ConfQuotaModel();
                        quota.confQuotaModel.remain = 120L;
                        quota.warning = true;
                        quota.warnText = "Only 120 minutes left";
                        ((ResultCallback13<ConfQuotaInfoModel>) args[1]).onSuccess(quota);
                    }
                    return null;
                });
        realAppointments = clients().put(AppointmentIService.class, appointments);
        realConferences = clients().put(ConferenceIService.class, conferences);
    }

    @After
    public void tearDown() throws Exception {
        clients().remove(AppointmentIService.class);
        clients().remove(ConferenceIService.class);
        if (realAppointments != null) {
            clients().put(AppointmentIService.class, realAppointments);
        }
        if (realConferences != null) {
            clients().put(ConferenceIService.class, realConferences);
        }
        UserProfileEngine.getInstance().setCurrentUid(-2L);
    }

    @Test
    public void listsTheOrgsBookingsAndWarnsOfLowQuota() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleBusinessConfMainActivity.class)
                .putExtra("corpid", "corp9");
        TeleBusinessConfMainActivity page =
                Robolectric.buildActivity(TeleBusinessConfMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> pulls = new ArrayList<>(sent.subList(0, 4));
        Collections.sort(pulls);
        assertEquals(List.of("pull 0 of 501", "pull 1 of 501", "pull 2 of 501", "pull 3 of 501"), pulls);
        assertTrue(sent.contains("quota 42"));

        // the ongoing section: its header, then the booking (one short page, so no "more" row)
        ListView list = page.findViewById(R.id.conference_list);
        ListAdapter adapter = list.getAdapter();
        int headers = list.getHeaderViewsCount();
        assertEquals(headers + 2, adapter.getCount());
        ApmtConfRecordItem booking = (ApmtConfRecordItem) adapter.getItem(headers + 1);
        assertEquals("ap-1", booking.appointId);
        assertEquals(ApmtConfRecordItem.ItemInfoType.RunningItemInfo, booking.itemInfoType);
        assertEquals(View.GONE, page.findViewById(R.id.conference_empty_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.conf_loading).getVisibility());

        assertEquals("120", ((TextView) page.findViewById(R.id.conf_quota_value)).getText().toString());
        View banner = page.findViewById(R.id.conf_quota_warning_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Only 120 minutes left",
                ((TextView) page.findViewById(R.id.warning_banner_content)).getText().toString());

        // tapping the booking opens its detail page through the page's link
        list.performItemClick(null, headers + 1, 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals("ap-1", detail.getStringExtra("conf_reservation_id"));
        assertEquals(42L, detail.getLongExtra("org_id", 0L));
        assertEquals(TeleBusinessConfRecordDetailActivity.class.getName(),
                page.getPackageManager().resolveActivity(detail, 0).activityInfo.name);

        // closing the banner stores it as closed for org 42
        page.findViewById(R.id.warning_banner_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(PreferenceStore.getString("42_his_quota", (String) null).contains("\"show\":false"));
    }
}
