/*
 * Contact picker, recommended staff: the recommend list loads the scene's recommendations,
 * hands them on as EVENT_TRANSFER_CONTACT and shows them; in single-select mode a click on a
 * recommended person finishes the selection with that person at once.
 */
package com.alibaba.taurus.contactselect.components.home.recommend;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.ui.components.events.EventProcessor;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.models.ListRecommendInfo;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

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

import taurus.ContactSelectDataStore;
import taurus.ContactSelectEvent;
import taurus.NetworkClient;
import taurus.ResultCallback;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class RecommendListComponentTest {

    @Test
    @SuppressWarnings("unchecked")
    public void recommendedPersonIsShownAndPickedInSingleMode() {
        List<NetworkRequest> sent = new ArrayList<>();
        ListRecommendInfo info = new ListRecommendInfo();
        info.employee = new ListRecommendInfo.RecommendEmployee();
        info.employee.accountId = "a7";
        info.employee.employeeName = "Han Meimei";
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if ("sendAsync".equals(method.getName())) {
                        sent.add((NetworkRequest) args[0]);
                        ((ResultCallback<Object>) args[2]).onSuccess(Collections.singletonList(info));
                    }
                    return null;
                }));
        ContactSelectDataStore store = ContactSelectDataStore.getInstance();
        EventProcessor processor = new EventProcessor();
        List<ContactSelectEvent> events = new ArrayList<>();
        processor.registerEventHandler(events::add);
        ContactSelectModeMultiViewModel mode = new ContactSelectModeMultiViewModel();
        mode.getMultiMode().setValue(false);
        store.putEventProcessor("rp", processor);
        store.putViewModel("rv", new ContactSelectViewModel());
        store.putMultiViewModel("rm", mode);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("eventProcessor", "rp")
                .putExtra("contactSelectViewModel", "rv")
                .putExtra("selectSupportMultiViewModel", "rm");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();

        RecommendListComponent component = new RecommendListComponent(activity);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(component.getView().getContentView());
        component.onComponentMounted(activity, intent.getExtras());

        assertEquals("default", sent.get(0).getParams().get("sceneCode"));
        assertEquals("EVENT_TRANSFER_CONTACT", events.get(0).eventName);
        assertEquals("a7", ((List<ContactSelectModel>) events.get(0).data).get(0).getStaff().getAccountId());

        RecyclerView list = (RecyclerView) ((FrameLayout) component.getView().getContentView()).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        ContactSelectEvent finish = events.get(1);
        assertEquals("EVENT_SELECT_FINISH", finish.eventName);
        assertEquals("a7", ((List<ContactSelectModel>) finish.data).get(0).getStaff().getAccountId());
        assertEquals("EVENT_TRANSFER_STAFF_CLICK", events.get(2).eventName);
    }
}
