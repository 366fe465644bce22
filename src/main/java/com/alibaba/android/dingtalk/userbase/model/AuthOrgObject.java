/*
 * An organization that a user belongs to, as the client keeps it: name, logo, authentication and
 * VIP levels, flags and tags. fromIDLModel/toIDLModel convert it from and to AuthOrgModel; orgId
 * holds the id as text and originalOrgId the numeric id.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.AuthOrgModel;
import com.alibaba.android.dingtalk.userbase.idl.TagInfoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthOrgObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean authFromB2b;
    public int authLevel;
    public String corpId;
    public int highestOrgLevel;
    public String logoMediaId;
    public boolean orgBoss;
    public String orgId;
    public String orgName;
    public long originalOrgId;
    public boolean realm;
    public int showAuthLevel;
    public List<TagInfoModel> tags;
    public boolean thirdPartyEncrypt;
    public String token;
    public int vipLevel;

    public static AuthOrgObject fromIDLModel(AuthOrgModel model) {
        if (model == null) {
            return null;
        }
        AuthOrgObject object = new AuthOrgObject();
        object.originalOrgId = model.orgId == null ? 0L : model.orgId;
        object.orgId = model.orgId == null ? null : String.valueOf(model.orgId);
        object.orgName = model.orgName;
        object.authLevel = model.authLevel == null ? 0 : model.authLevel;
        object.logoMediaId = model.logoMediaId;
        object.corpId = model.corpId;
        object.orgBoss = model.orgBoss != null && model.orgBoss;
        object.vipLevel = model.vipLevel == null ? 0 : model.vipLevel;
        object.showAuthLevel = model.showAuthLevel == null ? 0 : model.showAuthLevel;
        object.highestOrgLevel = model.highestOrgLevel == null ? 0 : model.highestOrgLevel;
        object.realm = model.realm != null && model.realm;
        object.token = model.token;
        object.thirdPartyEncrypt = model.thirdPartyEncrypt != null && model.thirdPartyEncrypt;
        object.authFromB2b = model.authFromB2b != null && model.authFromB2b;
        object.tags = model.tags;
        return object;
    }

    public static List<AuthOrgObject> fromIDLModels(List<AuthOrgModel> models) {
        if (models == null) {
            return null;
        }
        List<AuthOrgObject> list = new ArrayList<>(models.size());
        for (AuthOrgModel model : models) {
            AuthOrgObject object = fromIDLModel(model);
            if (object != null) {
                list.add(object);
            }
        }
        return list;
    }

    public AuthOrgModel toIDLModel() {
        AuthOrgModel model = new AuthOrgModel();
        model.orgId = originalOrgId;
        model.orgName = orgName;
        model.authLevel = authLevel;
        model.logoMediaId = logoMediaId;
        model.corpId = corpId;
        model.orgBoss = orgBoss;
        model.vipLevel = vipLevel;
        model.showAuthLevel = showAuthLevel;
        model.highestOrgLevel = highestOrgLevel;
        model.realm = realm;
        model.token = token;
        model.thirdPartyEncrypt = thirdPartyEncrypt;
        model.authFromB2b = authFromB2b;
        model.tags = tags;
        return model;
    }

    public static List<AuthOrgModel> toIDLModels(List<AuthOrgObject> objects) {
        if (objects == null) {
            return null;
        }
        List<AuthOrgModel> list = new ArrayList<>(objects.size());
        for (AuthOrgObject object : objects) {
            if (object != null) {
                list.add(object.toIDLModel());
            }
        }
        return list;
    }
}
