/*
 * A user's record inside one organization as the user service sends it: ids, the names, staff id,
 * title, e-mail and mobile used there, whether it is the user's main organization, the user's
 * roles and employee settings.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.Decodable;

public class OrgEmployeeExtensionModel implements Decodable {
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public Long orgId;
    @FieldId(3)
    public String orgName;
    @FieldId(4)
    public String orgUserName;
    @FieldId(5)
    public String orgNickName;
    @FieldId(6)
    public String orgStaffId;
    @FieldId(7)
    public String orgTitle;
    @FieldId(8)
    public String orgEmail;
    @FieldId(9)
    public String orgUserMobile;
    @FieldId(10)
    public Boolean isMainOrg;
    @FieldId(11)
    public List<Integer> roles;
    @FieldId(12)
    public Map<String, String> empSetting;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                orgId = (Long) value;
                break;
            case 3:
                orgName = (String) value;
                break;
            case 4:
                orgUserName = (String) value;
                break;
            case 5:
                orgNickName = (String) value;
                break;
            case 6:
                orgStaffId = (String) value;
                break;
            case 7:
                orgTitle = (String) value;
                break;
            case 8:
                orgEmail = (String) value;
                break;
            case 9:
                orgUserMobile = (String) value;
                break;
            case 10:
                isMainOrg = (Boolean) value;
                break;
            case 11:
                roles = (List<Integer>) value;
                break;
            case 12:
                empSetting = (Map<String, String>) value;
                break;
            default:
                break;
        }
    }
}
