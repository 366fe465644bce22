/*
 * User profile, jobs by org: the job list page shows a staff member's jobs under their units,
 * each job with the organization it sits in; opened without the staff's code it refuses and closes.
 */
package com.alibaba.taurus.user.kit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel;
import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import taurus.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JobListActivityTest {

    private static Organization org(String code, String name, String type) {
        Organization org = new Organization();
        org.code = code;
        org.name = name;
        org.type = type;
        return org;
    }

    private static Intent intent(String staffCode) {
        Job job = new Job();
        job.name = "Clerk";
        job.organizationLine = new Job.OrganizationLine();
        job.organizationLine.organizations = Arrays.asList(org("d1", "Records Office", "GOV_DEPT"),
                org("u1", "City Bureau", "GOV_UNIT"), org("t1", "City", "TENANT"));
        GroupJobListModel group = new GroupJobListModel();
        group.unitCode = "u1";
        group.unitName = "City Bureau";
        group.jobs = Arrays.asList(job);
        return new Intent(RuntimeEnvironment.getApplication(), JobListActivity.class)
                .putExtra(JobListActivity.EXTRA_TENANT_ID, "t1")
                .putExtra(JobListActivity.EXTRA_STAFF_ID, "a1")
                .putExtra(JobListActivity.EXTRA_STAFF_CODE, staffCode)
                .putExtra(JobListActivity.EXTRA_TITLE, "Jobs")
                .putExtra(JobListActivity.EXTRA_JOB_LIST, new ArrayList<>(Arrays.asList(group)));
    }

    @Test
    public void jobsAreListedUnderTheirUnit() {
        JobListActivity activity = Robolectric.buildActivity(JobListActivity.class, intent("E1")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        assertFalse(activity.isFinishing());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("City Bureau", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Records Office", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Clerk", ((TextView) list.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());
        list.getChildAt(1).performClick();

        JobListActivity refused = Robolectric.buildActivity(JobListActivity.class, intent(null)).setup().get();
        assertTrue(refused.isFinishing());
    }
}
