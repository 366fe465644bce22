/*
 * Call prompts, add-external dialog: the dialog offers to add the called number as an external
 * contact; its confirm button opens the add page with the number and name the prompt carries
 * (an organisation id that is not given counts as none) and closes the dialog.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.teleconf.sdk.idl.model.BigShowType;
import com.alibaba.android.teleconf.sdk.objects.BigShowObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import taurus.R;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfBigShowDialogActivityTest {

    @After
    public void tearDown() {
        ServiceLocator2.unregister(ContactInterface.class);
    }

    @Test
    public void confirmWithoutOrgIdAddsTheContactAndCloses() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        List<String> opened = new ArrayList<>();
        ServiceLocator2.register(ContactInterface.class, new ContactInterface() {
            @Override
            public void nav2AddExternalContactActivity(Context context, long orgId, OrgEmployeeExtensionObject employee, int source) {
                opened.add(orgId + " " + employee.orgUserMobile + " " + employee.orgUserName);
            }
        });
        BigShowObject prompt = new BigShowObject();
        prompt.type = BigShowType.TYPE_ADD_EXTERNAL.valueOf();
        prompt.phoneNum = "13800000001";
        prompt.extension = new HashMap<>();
        prompt.extension.put("name", "Li Lei");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleConfBigShowDialogActivity.class)
                .putExtra("conf_call_biz_big_show_info", prompt);
        TeleConfBigShowDialogActivity page = Robolectric.buildActivity(TeleConfBigShowDialogActivity.class, intent).setup().get();

        page.findViewById(R.id.btn_right_text).performClick();

        assertEquals(Collections.singletonList("0 13800000001 Li Lei"), opened);
        assertTrue(page.isFinishing());
    }
}
