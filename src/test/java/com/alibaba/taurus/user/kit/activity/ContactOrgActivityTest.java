/*
 * Org directory: a contact navigator opens the directory page of an organization through its
 * route; the page lists the organization's sub-organizations and staff that the contact service's
 * page loader brings from the server, and tapping a sub-organization opens the page one level
 * deeper.
 */
package com.alibaba.taurus.user.kit.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.user.kit.activator.UserActivator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taurus.ApiResponse2;
import taurus.AppContext2;
import taurus.Cancelable;
import taurus.ContactNavigator2;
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
public class ContactOrgActivityTest {

    /** Stands in for the backend: one staff member and one sub-organization under d1. */
    static class FakeServer implements NetworkClient {
        final List<String> orgCodes = new ArrayList<>();
        final CountDownLatch issued = new CountDownLatch(1);

        @Override
        @SuppressWarnings("unchecked")
        public <T> ApiResponse2<T> send(NetworkRequest request, Type type) {
            assertEquals("/rpc/fusion/pageSearchGovEmployeeAccount", request.getPath());
            try {
                issued.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Staff staff = new Staff();
            staff.accountId = "a1";
            staff.name = "Li Lei";
            PageResult<Staff> page = new PageResult<>();
            page.setList(Arrays.asList(staff));
            return new ApiResponse2<>((T) page);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> Cancelable sendAsync(NetworkRequest request, Type type, ResultCallback<T> callback) {
            assertEquals("/rpc/fusion/organization/pageSubGovOrganizations", request.getPath());
            orgCodes.add(request.getParams().get("organizationCode"));
            Organization org = new Organization();
            org.code = "d1-1";
            org.name = "Archive";
            PageResult<Organization> page = new PageResult<>();
            page.setList(new ArrayList<>(Arrays.asList(org)));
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
    public void organizationIsListedAndOpensDeeper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        FakeServer server = new FakeServer();
        ServiceLocator2.register(NetworkClient.class, server);
        new UserActivator().start(null);
        Router.init(app);
        Organization office = new Organization();
        office.code = "d1";
        office.name = "Office";
        ContactNavigator2.openContactPage(app, "1", "s1", new ArrayList<>(Arrays.asList(office)));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactOrgActivity.class.getName(), opened.getComponent().getClassName());

        ContactOrgActivity page = Robolectric.buildActivity(ContactOrgActivity.class, opened).setup().get();
        server.issued.countDown();
        ListView list = page.findViewById(R.id.lv_contact);
        long deadline = System.currentTimeMillis() + 15_000;
        while (list.getAdapter().getCount() < 2 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The page's title shows in the header the action-bar shell puts above its content frame.
        ViewGroup header = (ViewGroup) ((ViewGroup) page.findViewById(R.id.fl_bar_content).getParent()).getChildAt(0);
        ArrayList<View> titled = new ArrayList<>();
        header.findViewsWithText(titled, "Office", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("Office", ((TextView) titled.get(0)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Archive", list.getAdapter().getItem(0));
        assertEquals("Li Lei", list.getAdapter().getItem(1));
        assertEquals(Arrays.asList("d1"), server.orgCodes);

        list.performItemClick(null, 0, 0);
        Intent deeper = shadowOf(page).getNextStartedActivity();
        assertEquals(ContactOrgActivity.class.getName(), deeper.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<Organization> path = (ArrayList<Organization>) deeper.getSerializableExtra("organizations");
        assertEquals("d1-1", path.get(1).code);
    }
}
