/*
 * Groups a Staff member's jobs by unit organization and derives views from those groups.
 * buildJobGroups puts the main job first, then the other jobs, into an insertion-ordered map keyed
 * by unit code, so groups keep the order in which their unit was first seen. getMainJobGroup and
 * getOtherJobGroups then pick or drop groups by their mainJob flag. getSortedJobGroups builds the
 * same grouping from the staff's sorted job list and also orders the jobs inside each group, while
 * the two lookup methods scan employeePositionLines by org code instead.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel;
import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 职位相关
 */
public class JobGrouping {

    /**
     * 获得主部门信息
     */
    public static GroupJobListModel getMainJobGroup(Staff staff) {
        List<GroupJobListModel> groupJobListModels = getJobGroups(staff);
        // No staff or no groups yields null, not an empty model.
        if (groupJobListModels == null || groupJobListModels.size() == 0) {
            return null;
        }
        // If no group is flagged as main, this empty model is returned instead of null.
        GroupJobListModel groupJobList = new GroupJobListModel();

        for (GroupJobListModel item : groupJobListModels) {
            // The loop has no break, so when several groups are flagged the last one wins.
            if (item.mainJob) {
                groupJobList = item;
            }
        }
        return groupJobList;
    }

    /**
     * 获得其他部门信息
     */
    public static List<GroupJobListModel> getOtherJobGroups(Staff staff) {
        // Works on the fresh list from buildJobGroups, so removing items does not touch the Staff.
        List<GroupJobListModel> groupJobListModels = getJobGroups(staff);
        if (groupJobListModels == null || groupJobListModels.size() == 0) {
            return null;
        }
        Iterator<GroupJobListModel> iterator = groupJobListModels.iterator();
        while (iterator.hasNext()) {
            GroupJobListModel item = iterator.next();
            if (item.mainJob) {
                // Removes every group flagged main, leaving only the other units; the result may
                // be empty but not null.
                iterator.remove();
            }
        }
        return groupJobListModels;
    }

    /*获取全部部门*/
    public static List<GroupJobListModel> getJobGroups(Staff staff) {
        return buildJobGroups(staff);
    }

    /**
     * 按单位分组主职位与其他职位
     */
    private static List<GroupJobListModel> buildJobGroups(Staff staff) {
        if (staff == null) {
            return null;
        }
        List<Job> jobList = new ArrayList<>();
        // The main job goes first, so its unit becomes the first group and its flag decides that
        // group's mainJob.
        jobList.add(staff.getMainJob());
        jobList.addAll(staff.getOtherJobList());

        if (jobList.size() == 0) {
            return null;
        }
        // LinkedHashMap keeps first-seen unit order; a HashMap would reorder the groups.
        Map<String, List<Job>> orgMap = new LinkedHashMap<>();
        List<GroupJobListModel> res = new ArrayList<>();
        for (Job job : jobList) {
            // For example, jobs A (unit U1, main), B (U2) and C (U1) give U1 → [A, C] and U2 →
            // [B].
            if (orgMap.containsKey(job.getUnitOrg().code)) {
                List<Job> jobs = orgMap.get(job.getUnitOrg().code);
                assert jobs != null;
                jobs.add(job);
                orgMap.put(job.getUnitOrg().code, jobs);
            } else {
                List<Job> jobs = new ArrayList<>();
                jobs.add(job);
                orgMap.put(job.getUnitOrg().code, jobs);
            }
        }
        for (Map.Entry<String, List<Job>> entry : orgMap.entrySet()) {
            List<Job> jobs = entry.getValue();
            if (jobs != null && jobs.size() > 0) {
                GroupJobListModel groupJobListModel = new GroupJobListModel();
                // A group's flag is copied from its first job only. In the example, U1 is main
                // because A is, and C's own flag is not consulted.
                groupJobListModel.mainJob = jobs.get(0).employeePosition.mainJob;
                groupJobListModel.unitCode = jobs.get(0).getUnitOrg().code;
                groupJobListModel.unitName = jobs.get(0).getUnitOrg().name;
                groupJobListModel.jobs = jobs;
                res.add(groupJobListModel);
            }
        }
        return res;
    }

    @Deprecated
    public static List<GroupJobListModel> getSortedJobGroups(Staff staff) {
        if (staff == null) {
            return null;
        }
        List<Job> jobList = staff.getSortedJobList();
        // A null or empty sorted list yields null.
        if (jobList == null || jobList.size() == 0) {
            return null;
        }
        Map<String, List<Job>> orgMap = new LinkedHashMap<>();
        List<GroupJobListModel> res = new ArrayList<>();
        for (Job job : jobList) {
            if (orgMap.containsKey(job.getUnitOrg().code)) {
                List<Job> jobs = orgMap.get(job.getUnitOrg().code);
                assert jobs != null;
                jobs.add(job);
                orgMap.put(job.getUnitOrg().code, jobs);
            } else {
                List<Job> jobs = new ArrayList<>();
                jobs.add(job);
                orgMap.put(job.getUnitOrg().code, jobs);
            }
        }
        for (Map.Entry<String, List<Job>> entry : orgMap.entrySet()) {
            List<Job> jobs = entry.getValue();
            if (jobs != null && jobs.size() > 0) {
                // Sorts in place by getOrder ascending, so the first job after sorting has the
                // lowest order.
                Collections.sort(jobs, (j1, j2) -> {
                    return compareJobOrder(j1, j2);
                });

                GroupJobListModel groupJobListModel = new GroupJobListModel();
                // Here the flag comes from the lowest-order job in the group, which need not be
                // the main job.
                groupJobListModel.mainJob = jobs.get(0).employeePosition.mainJob;
                groupJobListModel.unitCode = jobs.get(0).getUnitOrg().code;
                groupJobListModel.unitName = jobs.get(0).getUnitOrg().name;
                groupJobListModel.jobs = jobs;
                res.add(groupJobListModel);
            }
        }
        return res;
    }

    private static int compareJobOrder(Job j1, Job j2) {
        // Maps the difference of the two orders to -1, 0 or +1; for example, orders 5 and 3 give
        // +1.
        long compareValue = j1.getOrder() - j2.getOrder();
        if (compareValue > 0) {
            return +1;
        } else if (compareValue < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    public static String getJobNameByOrgCode(String orgCode, Staff staff) {
        String jobName = "";
        // A blank code, null staff or null position lines all yield the empty string.
        if (!TextUtils.isEmpty(orgCode) && staff != null && staff.employeePositionLines != null) {
            Iterator<Job> iterator = staff.employeePositionLines.iterator();

            while (iterator.hasNext()) {
                Job employeePositionList = iterator.next();
                // Matches on the job's org code, not its unit org code, and stops at the first
                // hit.
                if (orgCode.equals(employeePositionList.getOrgCode())) {
                    jobName = employeePositionList.getName();
                    break;
                }
            }
        }

        return jobName;
    }

    /**
     * 根据公司code获取另外身份信息
     */
    public static String getOtherJobAttrsByOrgCode(String orgCode, Staff staff) {
        String otherAttrs = "";
        if (!TextUtils.isEmpty(orgCode) && staff != null && staff.employeePositionLines != null) {
            Iterator<Job> iterator = staff.employeePositionLines.iterator();

            while (iterator.hasNext()) {
                Job employeePositionList = iterator.next();
                if (orgCode.equals(employeePositionList.getOrgCode())) {
                    // Returns whatever getOtherJobAttributes gives for the first match, replacing
                    // the empty default.
                    otherAttrs = employeePositionList.getOtherJobAttributes();
                    break;
                }
            }
        }

        return otherAttrs;
    }
}
