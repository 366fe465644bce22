/*
 * Phone contacts: adding a colleague to the phone's address book opens the system
 * insert-or-edit contact screen filled from the payload: the name, up to three non-empty numbers
 * (blank ones use up no slot) and the work email.
 */
package com.alibaba.android.teleconf.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract;

import com.alibaba.dingtalk.telebase.TelPhoneContactInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import taurus.MediaPayload;
import taurus.ServiceLocator;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TelPhoneContactInterfaceImplTest {

    @Test
    public void addContactOpensTheSystemScreenFilledFromThePayload() {
        ServiceLocator.register(TelPhoneContactInterface.class, new TelPhoneContactInterfaceImpl());
        Application app = RuntimeEnvironment.getApplication();
        MediaPayload payload = new MediaPayload();
        payload.mediaId = "Li Lei";
        payload.tags = Arrays.asList("", "13800000001", "13800000002", "13800000003", "13800000004");
        payload.url = "lilei@example.org";

        TelPhoneContactInterface.getInterfaceImpl().nav2SystemAddContact(app, payload);

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, started.getAction());
        assertEquals("Li Lei", started.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13800000001", started.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("13800000002", started.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
        assertEquals("13800000003", started.getStringExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE));
        assertEquals("lilei@example.org", started.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertFalse(started.toUri(0).contains("13800000004"));
    }
}
