/*
 * A meeting service IDL model (Org Contact Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class OrgContactModel implements Decodable {
    @FieldId(1)
    public String avatarMediaId;
    @FieldId(2)
    public Double believable;
    @FieldId(3)
    public String callBackMode;
    @FieldId(4)
    public List<SearchDeptModel> depts;
    @FieldId(5)
    public Integer empStatus;
    @FieldId(6)
    public String explain;
    @FieldId(7)
    public String extHitField;
    @FieldId(8)
    public String extension;
    @FieldId(9)
    public Boolean hasSubordinate;
    @FieldId(10)
    public String hitField;
    @FieldId(11)
    public String intimacyType;
    @FieldId(12)
    public Boolean isActive;
    @FieldId(13)
    public Boolean isDataComplete;
    @FieldId(14)
    public String mobile;
    @FieldId(15)
    public String name;
    @FieldId(16)
    public String nick;
    @FieldId(17)
    public String orgEmail;
    @FieldId(18)
    public Long orgId;
    @FieldId(19)
    public String orgName;
    @FieldId(20)
    public String orgNickName;
    @FieldId(21)
    public String orgStaffId;
    @FieldId(22)
    public String orgUserName;
    @FieldId(23)
    public Integer score;
    @FieldId(24)
    public String showDept;
    @FieldId(25)
    public Long timeStamp;
    @FieldId(26)
    public String title;
    @FieldId(27)
    public Integer type;
    @FieldId(28)
    public Long uid;
    @FieldId(29)
    public Integer ver;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                avatarMediaId = (String) value;
                break;
            case 2:
                believable = (Double) value;
                break;
            case 3:
                callBackMode = (String) value;
                break;
            case 4:
                depts = (List<SearchDeptModel>) value;
                break;
            case 5:
                empStatus = (Integer) value;
                break;
            case 6:
                explain = (String) value;
                break;
            case 7:
                extHitField = (String) value;
                break;
            case 8:
                extension = (String) value;
                break;
            case 9:
                hasSubordinate = (Boolean) value;
                break;
            case 10:
                hitField = (String) value;
                break;
            case 11:
                intimacyType = (String) value;
                break;
            case 12:
                isActive = (Boolean) value;
                break;
            case 13:
                isDataComplete = (Boolean) value;
                break;
            case 14:
                mobile = (String) value;
                break;
            case 15:
                name = (String) value;
                break;
            case 16:
                nick = (String) value;
                break;
            case 17:
                orgEmail = (String) value;
                break;
            case 18:
                orgId = (Long) value;
                break;
            case 19:
                orgName = (String) value;
                break;
            case 20:
                orgNickName = (String) value;
                break;
            case 21:
                orgStaffId = (String) value;
                break;
            case 22:
                orgUserName = (String) value;
                break;
            case 23:
                score = (Integer) value;
                break;
            case 24:
                showDept = (String) value;
                break;
            case 25:
                timeStamp = (Long) value;
                break;
            case 26:
                title = (String) value;
                break;
            case 27:
                type = (Integer) value;
                break;
            case 28:
                uid = (Long) value;
                break;
            case 29:
                ver = (Integer) value;
                break;
            default:
                break;
        }
    }
}
