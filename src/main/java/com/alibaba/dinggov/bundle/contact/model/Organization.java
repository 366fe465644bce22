/*
 * An organisation in the contact directory: its code, name and type (such as GOV_UNIT), the
 * domain and cooperation it belongs to, its logo, its line name and its number of employees.
 */
package com.alibaba.dinggov.bundle.contact.model;

import java.io.Serializable;

public class Organization implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;
    public String name;
    public String type;
    public String domainCode;
    public String cooperationCode;
    public String logoMediaId;
    public String orgLineName;
    public long employeeCount;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getOrgLineName() {
        return orgLineName;
    }

    public long getEmployeeCount() {
        return employeeCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Organization)) {
            return false;
        }
        Organization other = (Organization) o;
        return code != null ? code.equals(other.code) : other.code == null && name != null && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : (name != null ? name.hashCode() : 0);
    }
}
