/*
 * Which staff page ContactNavigator.openStaffNav opens: the staff's user id and the source code
 * of how the user reached it (for example the add source of a contact application).
 */
package com.alibaba.dinggov.bundle.contact.condition;

public class StaffNavCondition {

    private String userId;
    private String source;

    public String getUserId() {
        return userId;
    }

    public String getSource() {
        return source;
    }

    public static class Builder {

        private final StaffNavCondition condition = new StaffNavCondition();

        public Builder userId(String userId) {
            condition.userId = userId;
            return this;
        }

        public Builder source(String source) {
            condition.source = source;
            return this;
        }

        public StaffNavCondition build() {
            return condition;
        }
    }
}
