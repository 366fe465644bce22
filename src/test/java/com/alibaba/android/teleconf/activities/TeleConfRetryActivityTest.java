/*
 * Failed call follow-up: after a call failed on the line, the retry page shows the callee
 * handed in (name, company, position) with the line-problem tip, and, because the callee's number
 * is known, offers the system call beside the network call; once a call rings elsewhere the page
 * closes itself.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.BaseApplication;
import taurus.R;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfRetryActivityTest {

    @Before
    public void setUp() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
    }

    @Test
    public void lineFailureOffersSystemCallAndClosesWhenACallRings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleConfRetryActivity.class)
                .putExtra("user_id", 77L)
                .putExtra("user_mobile", "13800000077")
                .putExtra("user_name", "Wang Wu")
                .putExtra("conf_user_company_name", "Acme")
                .putExtra("conf_user_company_position", "Engineer")
                .putExtra("from", "conf_pstn")
                .putExtra("conf_remind_catgory", 1);
        TeleConfRetryActivity page = Robolectric.buildActivity(TeleConfRetryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Wang Wu", ((TextView) page.findViewById(R.id.call_usr_nick)).getText().toString());
        TextView company = page.findViewById(R.id.call_usr_company);
        assertEquals(View.VISIBLE, company.getVisibility());
        assertEquals("Acme", company.getText().toString());
        assertEquals("Engineer", ((TextView) page.findViewById(R.id.call_usr_position)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.call_user_info).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.conf_net_error_icon).getVisibility());
        assertEquals(page.getString(R.string.conf_txt_timeout_warn),
                ((TextView) page.findViewById(R.id.call_tip_title)).getText().toString());

        // the number is known: system call and network call side by side, no spacers
        assertEquals(View.VISIBLE, page.findViewById(R.id.system_call_dial).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.net_call_dial).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.dial_chock_left).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.dial_chock_right).getVisibility());

        assertFalse(page.isFinishing());
        LocalBroadcastManager.getInstance(page).sendBroadcastSync(new Intent("com.workapp.teleonf.phonecall.ringing"));
        assertTrue(page.isFinishing());
    }
}
