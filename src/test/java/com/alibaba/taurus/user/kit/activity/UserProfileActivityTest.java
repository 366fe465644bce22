/*
 * User profile (C2): the profile page that the app's profile links route to (/user/profile.html
 * with a staffId) shows the staff record the contact service holds: the shown name and one line
 * per position under its unit, main position first.
 */
package com.alibaba.taurus.user.kit.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.user.kit.activator.UserActivator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import taurus.AppContext2;
import taurus.R;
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
    }
}
