/*
 * One position a staff member holds: the organisation (by code), the job name, its order among
 * the member's jobs, further job attributes as text, the line of organisations above it (from
 * its own organisation up to the top) and the position itself (whether it is the main one).
 * getUnitOrg is the unit the position belongs to: the first unit on the line.
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;
import java.util.List;

public class Job implements Serializable {

    private static final long serialVersionUID = 1L;

    public String orgCode;
    public String name;
    public long order;
    public String otherJobAttributes;
    public OrganizationLine organizationLine;
    public EmployeePosition employeePosition;

    public String getOrgCode() {
        return orgCode;
    }

    public String getName() {
        return name;
    }

    public long getOrder() {
        return order;
    }

    public boolean isMain() {
        return employeePosition != null && employeePosition.mainJob;
    }

    /**
     * The first unit (GOV_UNIT or GOV_TEMPORARY) on the organisation line; the position's own
     * organisation when the line names no unit, so that jobs can always be grouped by it.
     */
    public Organization getUnitOrg() {
        if (organizationLine != null && organizationLine.organizations != null) {
            for (Organization org : organizationLine.organizations) {
                if (org != null && ("GOV_UNIT".equals(org.type) || "GOV_TEMPORARY".equals(org.type))) {
                    return org;
                }
            }
            if (!organizationLine.organizations.isEmpty() && organizationLine.organizations.get(0) != null) {
                return organizationLine.organizations.get(0);
            }
        }
        Organization own = new Organization();
        own.code = orgCode;
        return own;
    }

    public String getOtherJobAttributes() {
        return otherJobAttributes;
    }

    /** The organisations above a position, from its own organisation up to the top. */
    public static class OrganizationLine implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<Organization> organizations;
    }

    /** The position as the directory records it; mainJob marks the member's main position. */
    public static class EmployeePosition implements Serializable {
        private static final long serialVersionUID = 1L;

        public boolean mainJob;
    }
}
