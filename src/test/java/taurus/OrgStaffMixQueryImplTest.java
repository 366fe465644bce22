/*
 * Org directory: the page loader that the contact service hands out (newPageLoaderFactory)
 * loads one page of a department: staff first, and when they fall short of the page size, the
 * sub-organizations of the same department in the same pass, merged into one ContactOrgMixModel;
 * the staff loaded are kept in the contact service's store.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.alibaba.dinggov.bundle.contact.model.ContactOrgMixModel;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.user.kit.activator.UserActivator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OrgStaffMixQueryImplTest {

    /**
     * Stands in for the backend: one staff page and one sub-organization page. Like a real network
     * it answers only after the load has been issued (loadOrgMix has returned its disposable).
     */
    static class FakeServer implements NetworkClient {
        final List<Map<String, String>> orgRequests = new ArrayList<>();
        final List<String> orgPaths = new ArrayList<>();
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
            PageResult<Staff> page = new PageResult<>();
            page.setList(Arrays.asList(staff("a1", "Li Lei"), staff("a2", "Han Meimei")));
            page.setPageNo(1);
            page.setPageSize(20);
            page.setTotalSize(2);
            return new ApiResponse2<>((T) page);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> Cancelable sendAsync(NetworkRequest request, Type type, ResultCallback<T> callback) {
            orgPaths.add(request.getPath());
            orgRequests.add(request.getParams());
            Organization org = new Organization();
            org.code = "d1-1";
            org.name = "Office";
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

    static Staff staff(String accountId, String name) {
        Staff staff = new Staff();
        staff.accountId = accountId;
        staff.name = name;
        return staff;
    }

    /** Runs one page load and waits for its answer (the staff query blocks until it is issued). */
    static ContactOrgMixModel loadPage(FakeServer server, ContactService contacts, OrgQueryParams param)
            throws InterruptedException {
        SearchCondition condition = new SearchCondition();
        condition.tenantId = 1L;
        AtomicReference<ContactOrgMixModel> result = new AtomicReference<>();
        AtomicReference<ErrorInfo> error = new AtomicReference<>();
        contacts.newPageLoaderFactory().loadOrgMix(param, condition, 20, 1,
                new ResultCallback<ContactOrgMixModel>() {
                    @Override
                    public void onSuccess(ContactOrgMixModel model) {
                        result.set(model);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        error.set(errorInfo);
                    }
                });
        server.issued.countDown();
        long deadline = System.currentTimeMillis() + 15_000;
        while (result.get() == null && error.get() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull("no page, error " + (error.get() == null ? null : error.get().getMessage()), result.get());
        return result.get();
    }

    /**
     * A search page asks the organization service (registered by the user bundle) for the corp's
     * organizations matching the keyword, page 1 of 20, after the staff fall short.
     */
    @Test
    public void searchPageFindsOrganizationsByKeyword() throws Exception {
        FakeServer server = new FakeServer();
        ServiceLocator2.register(NetworkClient.class, server);
        new UserActivator().start(null);
        OrgQueryParams param = new OrgQueryParams();
        param.orgId = "7";
        param.deptId = "d1";
        param.search = true;
        param.keyword = "Off";

        ContactOrgMixModel model = loadPage(server, ServiceLocator2.getService(ContactService.class), param);

        assertEquals(2, model.staffList.size());
        assertEquals("d1-1", model.organizationList.get(0).code);
        assertEquals("/rpc/fusion/organization/pageSearchGovOrganization", server.orgPaths.get(0));
        Map<String, String> request = server.orgRequests.get(0);
        assertEquals("7", request.get("tenantId"));
        assertEquals("Off", request.get("nameKeywords"));
        assertEquals("1", request.get("pageNo"));
        assertEquals("20", request.get("pageSize"));
    }

    @Test
    public void pageOfADepartmentMergesStaffAndSubOrganizations() throws Exception {
        FakeServer server = new FakeServer();
        ServiceLocator2.register(NetworkClient.class, server);
        new UserActivator().start(null);
        ContactService contacts = ServiceLocator2.getService(ContactService.class);

        OrgQueryParams param = new OrgQueryParams();
        param.orgId = "t1";
        param.deptId = "d1";

        ContactOrgMixModel model = loadPage(server, contacts, param);
        assertEquals(2, model.staffList.size());
        assertEquals("Li Lei", model.staffList.get(0).name);
        assertEquals(1, model.organizationList.size());
        assertEquals("d1-1", model.organizationList.get(0).code);
        assertFalse(model.hasMore);
        assertEquals(1, server.orgRequests.size());
        assertEquals("/rpc/fusion/organization/pageSubGovOrganizations", server.orgPaths.get(0));
        assertEquals("d1", server.orgRequests.get(0).get("organizationCode"));
        assertEquals("1", server.orgRequests.get(0).get("pageNo"));
        assertEquals("Han Meimei", contacts.getCachedStaff("a2").name);
    }
}
