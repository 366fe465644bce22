/*
 * Cross-org search: the search result page opened for staff (type 1, the search page's staff
 * tab) hands the filters it was opened with to the contact service's staff search and lists the
 * names of the staff found; tapping one opens that staff's profile page.
 */
package com.alibaba.taurus.user.kit.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.user.kit.activator.UserActivator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.ApiResponse2;
import taurus.Cancelable;
import taurus.ContactService;
import taurus.NetworkClient;
import taurus.PageResult;
import taurus.R;
import taurus.RequestExecutor;
import taurus.ResponseCallback4;
import taurus.ResultCallback;
import taurus.Router;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CrossOrgSearchResultActivityTest {

    /** Stands in for the backend's staff search. */
    static class FakeServer implements NetworkClient {
        final List<Map<String, String>> searches = new ArrayList<>();

        @Override
        public <T> ApiResponse2<T> send(NetworkRequest request, Type type) {
            throw new AssertionError("no blocking request expected");
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> Cancelable sendAsync(NetworkRequest request, Type type, ResultCallback<T> callback) {
            assertEquals("/rpc/fusion/pageSearchGovEmployeeAccount", request.getPath());
            searches.add(request.getParams());
            Staff staff = new Staff();
            staff.accountId = "a7";
            staff.name = "Wang Wu";
            PageResult<Staff> page = new PageResult<>();
            page.getList().add(staff);
            callback.onSuccess((T) page);
            return () -> { };
        }

        @Override
        public <T> Cancelable sendAsyncCallback(NetworkRequest request, Type type, ResponseCallback4<T> callback) {
            return sendAsync(request, type, callback);
        }

        @Override
        public void cancelRequest(String tag) {
        }

        @Override
        public void addInterceptor(RequestExecutor executor) {
        }

        @Override
        public void removeInterceptor(RequestExecutor executor) {
        }
    }

    @Test
    public void searchFiltersReachTheServerAndFoundStaffAreListed() {
        FakeServer server = new FakeServer();
        ServiceLocator2.register(NetworkClient.class, server);
        new UserActivator().start(null);
        Router.init(RuntimeEnvironment.getApplication());

        Intent intent = new Intent(Robolectric.setupActivity(android.app.Activity.class),
                CrossOrgSearchResultActivity.class)
                .putExtra("type", 1)
                .putExtra("tenantId", 42L)
                .putExtra("nameKeywords", "Wang")
                .putExtra("propertyKeywords", "teacher");
        CrossOrgSearchResultActivity activity = Robolectric.buildActivity(CrossOrgSearchResultActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(1, server.searches.size());
        assertEquals("Wang", server.searches.get(0).get("nameKeywords"));
        assertEquals("teacher", server.searches.get(0).get("propertyValueKeywords"));
        assertEquals("42", server.searches.get(0).get("tenantId"));
        ListView list = (ListView) ((FrameLayout) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Wang Wu", list.getAdapter().getItem(0));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("a7", opened.getStringExtra("staffId"));
    }

    @Test
    public void aRecreatedPageShowsItsSearchOnce() {
        FakeServer server = new FakeServer();
        ServiceLocator2.register(NetworkClient.class, server);
        new UserActivator().start(null);
        Router.init(RuntimeEnvironment.getApplication());

        Intent intent = new Intent(Robolectric.setupActivity(android.app.Activity.class),
                CrossOrgSearchResultActivity.class)
                .putExtra("type", 1)
                .putExtra("nameKeywords", "Wang");
        ActivityController<CrossOrgSearchResultActivity> controller =
                Robolectric.buildActivity(CrossOrgSearchResultActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        controller.recreate();
        ShadowLooper.idleMainLooper();

        FrameLayout container = controller.get().findViewById(R.id.fragment_container);
        assertEquals(1, container.getChildCount());
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
