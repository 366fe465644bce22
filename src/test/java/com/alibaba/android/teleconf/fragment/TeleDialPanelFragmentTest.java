/*
 * Dial pad: the calls home opens the dial pad page; without a business number only the phone
 * call button shows, between its spacers, and it stays disabled until a number is keyed in. Each
 * key adds its digit at the cursor, the delete key takes the last one off again, and clearing the
 * number disables the button once more.
 */
package com.alibaba.android.teleconf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taurus.TestSupport.clients;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.teleconf.activities.TeleConfHomeFragmentActivity;
import com.alibaba.android.teleconf.sdk.idl.service.CloudContactIService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.BaseApplication;
import taurus.R;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleDialPanelFragmentTest {

    private Object realClient;

    /** The org has no business number: the number server never offers one. */
    @Before
    public void setUp() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        CloudContactIService silent = (CloudContactIService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CloudContactIService.class}, (proxy, method, args) -> null);
        realClient = clients().put(CloudContactIService.class, silent);
    }

    @After
    public void tearDown() throws Exception {
        clients().remove(CloudContactIService.class);
        if (realClient != null) {
            clients().put(CloudContactIService.class, realClient);
        }
    }

    @Test
    public void keyedNumberEnablesThePhoneCall() {
        // as TeleConfHomeFragmentActivity.start2(context, DialPadTab.class, null) opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleConfHomeFragmentActivity.class)
                .putExtra("tele_conf_fragment_provider", TeleConfHomeFragmentActivity.DialPadTab.class);
        TeleConfHomeFragmentActivity page =
                Robolectric.buildActivity(TeleConfHomeFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TeleDialPanelFragment panel = (TeleDialPanelFragment) page.getSupportFragmentManager()
                .findFragmentByTag(TeleDialPanelFragment.class.getName());
        assertNotNull(panel);
        View root = panel.getView();
        View bizCall = root.findViewById(R.id.ll_dial_biz_call);
        View phoneCall = root.findViewById(R.id.ll_dial_phone_call);
        assertEquals(View.GONE, bizCall.getVisibility());
        assertEquals(View.VISIBLE, phoneCall.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_dial_phone_call_chock_left).getVisibility());
        assertFalse(phoneCall.isEnabled());

        for (int key : new int[]{R.id.conf_dial_num1, R.id.conf_dial_num3, R.id.conf_dial_num8, R.id.conf_dial_num0}) {
            root.findViewById(key).performClick();
        }
        EditText input = root.findViewById(R.id.conf_dial_input_et);
        assertEquals("1380", input.getText().toString());
        assertTrue(phoneCall.isEnabled());

        root.findViewById(R.id.conf_dial_delete).performClick();
        assertEquals("138", input.getText().toString());

        root.findViewById(R.id.conf_dial_clean).performClick();
        assertEquals("", input.getText().toString());
        assertFalse(phoneCall.isEnabled());
    }
}
