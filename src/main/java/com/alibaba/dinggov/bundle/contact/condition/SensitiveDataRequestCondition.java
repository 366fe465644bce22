/*
 * Which sensitive properties of an employee ContactService.queryProperties asks for: "personal"
 * properties, or position properties within an organization; built with its Builder.
 */
package com.alibaba.dinggov.bundle.contact.condition;

import java.util.ArrayList;
import java.util.List;

public class SensitiveDataRequestCondition {

    private String type;
    private String tenantId;
    private String employeeCode;
    private String organizationCode;
    private final List<String> propertyCodes = new ArrayList<>();

    public String getType() {
        return type;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public List<String> getPropertyCodes() {
        return propertyCodes;
    }

    public static class Builder {

        private final SensitiveDataRequestCondition condition = new SensitiveDataRequestCondition();

        public Builder setType(String type) {
            condition.type = type;
            return this;
        }

        public Builder setTenantId(String tenantId) {
            condition.tenantId = tenantId;
            return this;
        }

        public Builder setEmployeeCode(String employeeCode) {
            condition.employeeCode = employeeCode;
            return this;
        }

        public Builder setOrganizationCode(String organizationCode) {
            condition.organizationCode = organizationCode;
            return this;
        }

        public Builder addPropertyCode(String code) {
            condition.propertyCodes.add(code);
            return this;
        }

        public SensitiveDataRequestCondition build() {
            return condition;
        }
    }
}
