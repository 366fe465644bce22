/*
 * Invite members: a contact picked in the chooser comes back to the add-invitee page under
 * "tele_invite"; the page shows its number grouped for reading and its name, and only then enables
 * the add button (both fields must be filled).
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.widget.PhoneEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.AppResources4;
import taurus.BaseApplication;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfAddInviteeActivityTest {

    @Test
    public void pickedContactFillsTheFormAndEnablesAdd() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        BaseApplication app = new BaseApplication();
        app.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(app);
        TeleConfAddInviteeActivity page = Robolectric.buildActivity(TeleConfAddInviteeActivity.class).setup().get();
        assertFalse(page.findViewById(AppResources4.id.invitee_add).isEnabled());

        UserIdentityObject picked = new UserIdentityObject();
        picked.mobile = "13812345678";
        picked.displayName = "Alice";
        ArrayList<UserIdentityObject> chosen = new ArrayList<>();
        chosen.add(picked);
        page.onNewIntent(new Intent().putExtra("tele_invite", chosen));

        PhoneEditText phone = page.findViewById(AppResources4.id.et_phone_input);
        EditText name = page.findViewById(AppResources4.id.et_name_input);
        assertEquals("138 1234 5678", phone.getText().toString());
        assertEquals("13812345678", phone.getTrimText());
        assertEquals("Alice", name.getText().toString());
        assertTrue(page.findViewById(AppResources4.id.invitee_add).isEnabled());
    }
}
