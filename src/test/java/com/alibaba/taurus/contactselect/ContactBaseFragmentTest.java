/*
 * Contact picker (C4): a selection page built on ContactBaseFragment picks up the selection its
 * intent names (ContactSelectDataStore keys); in multi-select mode its confirm bar shows, counts
 * the contacts chosen on the shared selection and, tapped, finishes the selection with them
 * through the selection's event processor.
 */
package com.alibaba.taurus.contactselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.events.EventProcessor;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import taurus.ContactSelectDataStore;
import taurus.ContactSelectEvent;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ContactBaseFragmentTest {

    /** A selection page: a list area (not used here) and the confirm bar's container. */
    public static class SelectPage extends ContactBaseFragment {
        FrameLayout confirmContainer;

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initView() {
            confirmContainer = new FrameLayout(requireContext());
            setupConfirmComponent(confirmContainer);
        }
    }

    @Test
    public void confirmBarFinishesTheSharedSelection() {
        ContactSelectDataStore store = ContactSelectDataStore.getInstance();
        EventProcessor processor = new EventProcessor();
        List<ContactSelectEvent> events = new ArrayList<>();
        processor.registerEventHandler(event -> events.add(event));
        ContactSelectViewModel selection = new ContactSelectViewModel();
        ContactSelectModeMultiViewModel mode = new ContactSelectModeMultiViewModel();
        mode.getMultiMode().setValue(true);
        store.putEventProcessor("p1", processor);
        store.putViewModel("v1", selection);
        store.putMultiViewModel("m1", mode);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("eventProcessor", "p1")
                .putExtra("contactSelectViewModel", "v1")
                .putExtra("selectSupportMultiViewModel", "m1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        SelectPage page = new SelectPage();
        activity.getSupportFragmentManager().beginTransaction().add(page, "select").commitNow();

        assertEquals(View.VISIBLE, page.confirmContainer.getVisibility());
        Staff staff = new Staff();
        staff.accountId = "a1";
        staff.name = "Li Lei";
        selection.getContactSelectData().addContact(new ContactSelectModel(staff));
        ShadowLooper.idleMainLooper();
        Button confirm = (Button) page.confirmContainer.getChildAt(0);
        assertTrue(confirm.getText().toString().endsWith("(1)"));

        confirm.performClick();
        assertEquals(1, events.size());
        assertEquals("EVENT_SELECT_FINISH", events.get(0).eventName);
        List<?> chosen = (List<?>) events.get(0).data;
        assertEquals(new ContactSelectModel(staff), chosen.get(0));
    }
}
