/*
 * Member management, mute-on-join: in the meeting's settings sheet the host taps the
 * mute-on-join row, which opens the member-mute page, and picks "open": the conference's
 * "mute_on_join" field goes to the server as -1 (everyone joins muted).
 */
package com.alibaba.android.teleconf.mozi.panel.settings;

import static taurus.TestSupport.clients;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateConfExtensionModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.selrovel.idl.client.ServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taurus.LoginManager;
import taurus.BeanContext;
import taurus.R;
import taurus.ResultCallback13;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MoziVideoConfRunningMoreSettingFragmentTest {

    private Object realClient;

    @After
    public void tearDown() throws Exception {
        TestSupport.endMeeting();
        LoginManager.getInstance().logout();
        clients().remove(MoziConfAppService.class);
        if (realClient != null) {
            clients().put(MoziConfAppService.class, realClient);
        }
    }

    @Test
    public void hostTurnsMuteOnJoinOnFromTheSettingsSheet() throws Exception {
        List<String> fields = new ArrayList<>();
        // Stands in for the conference server: conference fields are recorded and answered.
        realClient = clients().put(MoziConfAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MoziConfAppService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("updateConfExtension")) {
                        fields.add(((MoziUpdateConfExtensionModel) args[0]).extension);
                        ((ResultCallback13<MoziConfCommonResult>) args[1]).onSuccess(new MoziConfCommonResult());
                    }
                    return null;
                }));
        BeanContext.getInstance().registerFactory(MoziConfAppService.class, cls -> ServiceFactory.get(MoziConfAppService.class));
        TestSupport.signIn();
        TestSupport.startMeeting();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MoziVideoConfRunningMoreSettingFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The mute-on-join row comes before the watermark row, which shares its layout ids.
        page.findViewById(R.id.fl_watermark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment mutePage = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("TeleConfMemberMuteContainerFragment");
        assertNotNull(mutePage);
        mutePage.getDialog().findViewById(R.id.tele_conf_mute_open).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("{\"mute_on_join\":\"-1\"}"), fields);
    }
}
