/*
 * The fields of a new contact (friend) application sent by ContactService.createContactApply.
 */
package com.alibaba.dinggov.bundle.contact.condition;

public class CreateContactApplyCondition {

    public String applyTenantId;
    public String applyUserId;
    public String appliedUserId;
    public String applyMsg;
    public String addSrcCode;
    public String groupCid;
}
