/*
 * User info lookup: the contact service looks several staff members up by employee code in
 * one request (/rpc/fusion/listGovEmployeeAccountByEmployeeCodes) that names every code as a
 * repeated employeeCodes parameter, and answers with all the members the server returns.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.user.kit.activator.UserActivator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class StaffListLookupTest {

    @SuppressWarnings("unchecked")
    @Test
    public void everyCodeIsAskedForAndEveryMemberComesBack() {
        final List<String> askedCodes = new ArrayList<>();
        // The directory server: one member for each employeeCodes parameter of the request.
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    if (!"sendAsync".equals(method.getName())) {
                        return null;
                    }
                    List<Staff> members = new ArrayList<>();
                    for (Map.Entry<String, String> param : ((NetworkRequest) args[0]).getParams().entrySet()) {
                        if ("employeeCodes".equals(param.getKey())) {
                            askedCodes.add(param.getValue());
                            Staff member = new Staff();
                            member.accountId = "a-" + param.getValue();
                            members.add(member);
                        }
                    }
                    ((ResultCallback<Object>) args[2]).onSuccess(members);
                    return null;
                }));
        new UserActivator().start(null);
        StaffListQuery query = new StaffListQuery();
        query.setEmployeeCodes(Arrays.asList("e1", "e2"));
        final List<Staff> found = new ArrayList<>();

        ServiceLocator2.getService(ContactService.class).loadStaffs(query, new ResultCallback<List<Staff>>() {
            @Override
            public void onSuccess(List<Staff> staffs) {
                found.addAll(staffs);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });

        assertEquals(Arrays.asList("e1", "e2"), askedCodes);
        assertEquals(2, found.size());
        assertEquals("a-e2", found.get(1).accountId);
    }
}
