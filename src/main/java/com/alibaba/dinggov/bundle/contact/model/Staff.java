/*
 * A staff member in the contact directory: account and code, name, avatar, mobile, tenant and
 * domain, the positions held (employeePositionLines), the visibility limits on contacting them,
 * and the cache key under which the contact service stores the record.
 */
package com.alibaba.dinggov.bundle.contact.model;

import com.alibaba.taurus.user.interfaze.model.Ownness;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Staff implements Serializable {

    private static final long serialVersionUID = 1L;

    public String key;
    public String accountId;
    public String accountNamespace;
    public String code;
    public String name;
    public String avatar;
    public String mobile;
    public String memo;
    public String displayName;
    public String tenantId;
    public String domainCode;
    public String myDomainCode;
    public String domainTag;
    public String ownness;
    public List<Job> employeePositionLines;
    public SearchEmployeeShowInfo searchEmployeeShowInfo;
    public EmployeeExtraInfo employeeExtraInfo;
    public VisibilityModel visibilityModel;

    public String getAccountId() {
        return accountId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTenantId() {
        return tenantId;
    }

    public VisibilityModel getVisibilityModel() {
        return visibilityModel;
    }

    /**
     * The main position, or the first one when none is marked main.
     */
    public Job getMainJob() {
        if (employeePositionLines == null || employeePositionLines.isEmpty()) {
            return null;
        }
        for (Job job : employeePositionLines) {
            if (job != null && job.isMain()) {
                return job;
            }
        }
        return employeePositionLines.get(0);
    }

    public List<Job> getOtherJobList() {
        List<Job> others = new ArrayList<Job>();
        Job main = getMainJob();
        if (employeePositionLines != null) {
            for (Job job : employeePositionLines) {
                if (job != null && job != main) {
                    others.add(job);
                }
            }
        }
        return others;
    }

    /**
     * The main position first, then the others by their order.
     */
    public List<Job> getSortedJobList() {
        List<Job> sorted = getOtherJobList();
        Collections.sort(sorted, new Comparator<Job>() {
            @Override
            public int compare(Job a, Job b) {
                return Long.compare(a.getOrder(), b.getOrder());
            }
        });
        Job main = getMainJob();
        if (main != null) {
            sorted.add(0, main);
        }
        return sorted;
    }

    /**
     * What the search shows about the member besides the name, such as their status (ownness).
     */
    public static class SearchEmployeeShowInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public Ownness ownness;
    }

    /**
     * More about the member as the directory gives it: the full pinyin of the name.
     */
    public static class EmployeeExtraInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String employeeNameFullPinyin;
    }

    /**
     * Whether the member is visible to the viewer, and which services are limited if not.
     */
    public static class VisibilityModel implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean visibility = true;
        public List<OperatorModel> serviceTypeModels;

        public boolean isVisibility() {
            return visibility;
        }

        public List<OperatorModel> getServiceTypeModels() {
            return serviceTypeModels;
        }
    }

    /**
     * One service limited for an invisible member, by its service type code.
     */
    public static class OperatorModel implements Serializable {
        private static final long serialVersionUID = 1L;
        public String serviceTypeCode;

        public String getServiceTypeCode() {
            return serviceTypeCode;
        }
    }
}
