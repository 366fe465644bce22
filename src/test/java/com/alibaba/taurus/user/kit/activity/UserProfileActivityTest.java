/*
 * User profile: the profile page that the app's profile links route to (/user/profile.html
 * with a staffId) shows the staff record the contact service holds: the shown name and one line
 * per position under its unit, main position first; tapping the positions opens them by unit
 * (JobListActivity). A staff the service does not hold is asked from the server with the positions.
 */
package com.alibaba.taurus.user.kit.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel;
import com.alibaba.dinggov.bundle.contact.model.Job;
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

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import taurus.AppContext2;
import taurus.NetworkClient;
import taurus.R;
import taurus.ResultCallback;
import taurus.Router;
import taurus.ServiceLocator2;
import taurus.StaffStore;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class UserProfileActivityTest {

    private static Job job(String name, String unit, boolean main) {
        Organization org = new Organization();
        org.code = unit;
        org.name = unit;
        org.type = "GOV_UNIT";
        Job job = new Job();
        job.name = name;
        job.organizationLine = new Job.OrganizationLine();
        job.organizationLine.organizations = Arrays.asList(org);
        job.employeePosition = new Job.EmployeePosition();
        job.employeePosition.mainJob = main;
        return job;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theProfileRouteShowsTheStaffRecord() {
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        Router.init(RuntimeEnvironment.getApplication());
        new UserActivator().start(null);
        Staff staff = new Staff();
        staff.accountId = "a1";
        staff.name = "Li Lei";
        staff.mobile = "13800000000";
        staff.employeePositionLines = Arrays.asList(job("Clerk", "Records Office", false),
                job("Director", "City Bureau", true));
        StaffStore.getInstance().save(staff);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        Router.getInstance().build("/user/profile.html").withString("staffId", "a1").navigation(from);

        Intent opened = shadowOf(from).getNextStartedActivity();
        UserProfileActivity page = Robolectric.buildActivity(UserProfileActivity.class, opened).setup().get();
        assertEquals("Li Lei", ((TextView) page.findViewById(R.id.tv_profile_name)).getText().toString());
        assertEquals("City Bureau · Director\nRecords Office · Clerk",
                ((TextView) page.findViewById(R.id.tv_profile_positions)).getText().toString());

        page.findViewById(R.id.tv_profile_positions).performClick();
        Intent jobs = shadowOf(page).getNextStartedActivity();
        assertEquals(JobListActivity.class.getName(), jobs.getComponent().getClassName());
        List<GroupJobListModel> units = (List<GroupJobListModel>) jobs.getSerializableExtra(JobListActivity.EXTRA_JOB_LIST);
        assertEquals("City Bureau", units.get(0).unitName);
        assertEquals(2, units.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStaffNotHeldIsAskedWithThePositions() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        List<Map<String, String>> asked = new ArrayList<>();
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(NetworkClient.class.getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    asked.add(((NetworkRequest) args[0]).getParams());
                    Staff staff = new Staff();
                    staff.accountId = "a2";
                    staff.name = "Han Meimei";
                    staff.employeePositionLines = Arrays.asList(job("Teacher", "No. 1 School", true));
                    ((ResultCallback<Object>) args[2]).onSuccess(staff);
                    return null;
                }));
        new UserActivator().start(null);

        UserProfileActivity page = Robolectric.buildActivity(UserProfileActivity.class, new Intent()
                .putExtra(UserProfileActivity.EXTRA_STAFF_ID, "a2")).setup().get();
        assertEquals("true", asked.get(0).get("needEmployeePositionLines"));
        assertEquals("No. 1 School · Teacher",
                ((TextView) page.findViewById(R.id.tv_profile_positions)).getText().toString());
    }
}
