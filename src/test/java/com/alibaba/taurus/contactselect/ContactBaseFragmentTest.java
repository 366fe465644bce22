/*
 * Contact picker: a pick opened through the ContactSelectService that the picker module's
 * init publishes (the launch's ContactSelectLaunchTask navigates /contactselect/init) routes to
 * the picker page (URL_CONTACT_SELECT), a ContactBaseFragment that picks up the pick's
 * shared selection and the contacts the requester had already chosen from its intent; in
 * multi-select mode its confirm bar shows, counts the contacts chosen on the shared selection and,
 * tapped, finishes the pick with them: the requester's handler gets them and the picker closes.
 */
package com.alibaba.taurus.contactselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.ContactSelectEvent;
import taurus.ContactSelectLaunchTask;
import taurus.ContactSelectService;
import taurus.NetworkClient;
import taurus.ResultCallback;
import taurus.Router;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ContactBaseFragmentTest {

    @Test
    @SuppressWarnings("unchecked")
    public void confirmBarFinishesThePickWithTheSharedSelection() {
        // The server recommends nobody for the scene.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("sendAsync".equals(method.getName())) {
                        ((ResultCallback<Object>) args[2]).onSuccess(Collections.emptyList());
                    }
                    return null;
                }));
        Router.init(RuntimeEnvironment.getApplication());
        new ContactSelectLaunchTask().run();
        List<ContactSelectEvent> events = new ArrayList<>();
        // true: the requester settles the pick itself (as a confirm dialog does); false: the picker closes
        boolean[] settlesItself = {true};
        ContactSelectParam param = new ContactSelectParam.Builder()
                .setTitle("Pick reviewers")
                .setMultiSelect(true)
                .setMaxCount(5)
                .setSelectedIds(Collections.singletonList("a0"))
                .setEventHandler(event -> {
                    events.add(event);
                    return settlesItself[0];
                })
                .build();
        FragmentActivity requester = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceLocator2.getService(ContactSelectService.class).openContactSelect(requester, param);

        Intent opened = shadowOf(requester).getNextStartedActivity();
        ContactSelectActivity picker = Robolectric.buildActivity(ContactSelectActivity.class, opened).setup().get();
        ContactBaseFragment page = (ContactBaseFragment) picker.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        Button confirm = (Button) page.getConfirmComponent().getView().getContentView();
        assertEquals(View.VISIBLE, ((View) confirm.getParent()).getVisibility());
        // The one the requester had already chosen comes to the page as chosen.
        assertEquals(Collections.singletonList("a0"), page.getSelectExternalParams().selectedContactList);

        Staff staff = new Staff();
        staff.accountId = "a1";
        staff.name = "Li Lei";
        page.getContactViewModel().getContactSelectData().addContact(new ContactSelectModel(staff));
        ShadowLooper.idleMainLooper();
        assertTrue(confirm.getText().toString().endsWith("(1)"));

        confirm.performClick();
        assertFalse(picker.isFinishing());
        settlesItself[0] = false;
        confirm.performClick();
        ContactSelectEvent finish = events.get(events.size() - 1);
        assertEquals("EVENT_SELECT_FINISH", finish.eventName);
        assertEquals(new ContactSelectModel(staff), ((List<?>) finish.data).get(0));
        assertTrue(picker.isFinishing());
    }
}
