/*
 * An organization that a user belongs to, with its authentication level and tags, as the user
 * service sends it. decode stores each value under its @FieldId number; AuthOrgObject.fromIDLModel
 * turns it into the client object.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class AuthOrgModel implements Decodable {
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public String orgName;
    @FieldId(3)
    public Integer authLevel;
    @FieldId(4)
    public String logoMediaId;
    @FieldId(5)
    public String corpId;
    @FieldId(6)
    public Boolean orgBoss;
    @FieldId(7)
    public Integer vipLevel;
    @FieldId(8)
    public Integer showAuthLevel;
    @FieldId(9)
    public Integer highestOrgLevel;
    @FieldId(10)
    public Boolean realm;
    @FieldId(11)
    public String token;
    @FieldId(12)
    public Boolean thirdPartyEncrypt;
    @FieldId(13)
    public Boolean authFromB2b;
    @FieldId(14)
    public List<TagInfoModel> tags;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                orgName = (String) value;
                break;
            case 3:
                authLevel = (Integer) value;
                break;
            case 4:
                logoMediaId = (String) value;
                break;
            case 5:
                corpId = (String) value;
                break;
            case 6:
                orgBoss = (Boolean) value;
                break;
            case 7:
                vipLevel = (Integer) value;
                break;
            case 8:
                showAuthLevel = (Integer) value;
                break;
            case 9:
                highestOrgLevel = (Integer) value;
                break;
            case 10:
                realm = (Boolean) value;
                break;
            case 11:
                token = (String) value;
                break;
            case 12:
                thirdPartyEncrypt = (Boolean) value;
                break;
            case 13:
                authFromB2b = (Boolean) value;
                break;
            case 14:
                tags = (List<TagInfoModel>) value;
                break;
            default:
                break;
        }
    }
}
