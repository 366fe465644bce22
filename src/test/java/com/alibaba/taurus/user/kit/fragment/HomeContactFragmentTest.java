/*
 * Contacts tab (C1) and contact requests (C3): the navigator's contact processor shows the page
 * of the contact module that the start registers (ContactInterface.getHomeContactFragment), which
 * lists the top-level organizations and staff of the signed-in user's tenant as the contact server
 * answers them; a tapped organization opens its directory page, and the new-contacts entry opens
 * the contact requests through the friend-apply route, which ask the server for the applications.
 */
package com.alibaba.taurus.user.kit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dinggov.bundle.contact.model.ContactData;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.activity.NewContactListActivity;
import com.alibaba.taurus.user.kit.activator.UserActivator;
import com.alibaba.taurus.user.kit.activity.ContactOrgActivity;

import org.junit.After;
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
import java.util.HashMap;
import java.util.List;

import taurus.ApiResponse2;
import taurus.AppContext2;
import taurus.ContactNavigatorProcessorFactory;
import taurus.LoginManager;
import taurus.NavigatorProcessorModel;
import taurus.NetworkClient;
import taurus.PageResult;
import taurus.R;
import taurus.ResultCallback;
import taurus.Router;
import taurus.ServiceLocator2;
import taurus.ServiceRegistry3;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HomeContactFragmentTest {

    /** The contact server: Office under the tenant's top level, Li Lei in it, no applications. */
    @SuppressWarnings("unchecked")
    private static NetworkClient server(List<String> asked) {
        return (NetworkClient) Proxy.newProxyInstance(NetworkClient.class.getClassLoader(), new Class[]{NetworkClient.class},
                (proxy, method, args) -> {
                    NetworkRequest request = (NetworkRequest) args[0];
                    asked.add(request.getPath() + " " + request.getParams().get("tenantId")
                            + " " + request.getParams().get("organizationCode"));
                    if ("send".equals(method.getName()) && !request.getPath().endsWith("pageSearchGovEmployeeAccount")) {
                        return new ApiResponse2<>(Boolean.TRUE);
                    } else if ("send".equals(method.getName())) {
                        Staff staff = new Staff();
                        staff.name = "Li Lei";
                        PageResult<Staff> page = new PageResult<>();
                        page.getList().add(staff);
                        return new ApiResponse2<>(page);
                    }
                    Object answer = new ContactData();
                    if (request.getPath().endsWith("pageSubGovOrganizations")) {
                        Organization office = new Organization();
                        office.code = "d1";
                        office.name = "Office";
                        PageResult<Organization> page = new PageResult<>();
                        page.getList().add(office);
                        answer = page;
                    }
                    ((ResultCallback<Object>) args[2]).onSuccess(answer);
                    return null;
                });
    }

    @After
    public void signOut() {
        LoginManager.getInstance().logout();
    }

    @Test
    public void contactsTabListsTheTenantsOrganizationsAndOpensTheRequests() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        ServiceLocator2.register(NetworkClient.class, server(asked));
        new UserActivator().start(null);
        Router.init(app);
        ServiceLocator2.register(ContactInterface.class, new ServiceRegistry3.ContactProvider().createContact());
        UserInfo user = new UserInfo();
        user.userId = "100";
        user.realmId = "1";
        user.employeeCode = "e100";
        LoginManager.getInstance().saveUserInfo(user);

        Fragment tab = new ContactNavigatorProcessorFactory().create(new NavigatorProcessorModel("contact", "contact",
                "native", "Contacts", null, null, null, false, true, false, false, new HashMap<>())).createFragment();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = tab.getView().findViewById(R.id.lv_contact);
        for (int i = 0; i < 1500 && list.getAdapter().getCount() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("Office", list.getAdapter().getItem(0));
        assertEquals("Li Lei", list.getAdapter().getItem(1));
        assertEquals("/rpc/fusion/organization/pageSubGovOrganizations 1 null", asked.get(asked.size() - 1));

        list.performItemClick(null, 0, 0);
        Intent directory = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactOrgActivity.class.getName(), directory.getComponent().getClassName());
        assertEquals("1", directory.getStringExtra("tenantId"));
        assertEquals("d1", ((ArrayList<Organization>) directory.getSerializableExtra("organizations")).get(0).code);

        tab.getView().findViewById(R.id.tv_new_contact).performClick();
        Intent requests = shadowOf(home).getNextStartedActivity();
        assertEquals(NewContactListActivity.class.getName(), requests.getComponent().getClassName());
        Robolectric.buildActivity(NewContactListActivity.class, requests).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(asked.contains("/rpc/contact/pageContactApply null null"));
    }
}
