/*
 * Current-user and organization queries registered as plugin "module_userEngine": uid, nickname,
 * mobile, admin roles, region checks, profile extension objects and tag data. Every default
 * returns a neutral value: null for objects and boxed numbers, false for most checks and 0 for the
 * uid. Setters store nothing, so a value set through setCurrentUid or setNewUser is not read back
 * by the getters here. Among the checks, isChina is the exception and answers true.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;
import taurus.UserProfileCallback;
import taurus.UserProfileEngine;

/**
 * 用户引擎接口
 */
@RegisterPlugin("module_userEngine")
public class UserEngineInterface extends BaseRuntimeInterface {

    /**
     * Passes this class literal to ServiceLocator and returns the result.
     */
    public static UserEngineInterface getInterfaceImpl() {
        return ServiceLocator.a().a(UserEngineInterface.class);
    }

    public UserEngineInterface() {
        super();
    }

    public UserEngineInterface(boolean enableLogger) {
        super(enableLogger);
    }
    /**
     * 清空已经记住的uid
     */
    public void clear(){}

    /**
     * 设置当前lwp的uid
     * @param uid 当前用户的uid
     */
    public void setCurrentUid(long uid){}

    /**
     * 获取当前lwp的uid
     */
    public long getCurrentUid(){
        // Stays 0 even after setCurrentUid, because no field holds the uid.
        return 0l;
    }

    /**
     * 解码uid
     */
    public Long decodeUid(long uid){return null;}

    /**
     * 编码uid
     */
    public String encodeUid(long uid){return null;}


    /**
     * 获取当前用户主组织id
     */
    public Long getOrgId() {
        // Boxed Long so the default can be null; unboxing it straight into a long throws
        // NullPointerException.
        return null;
    }

    /**
     * 获取当前用户昵称
     */
    public String getCurrentNick() {return null;}

    /**
     * 获取当前用户手机号
     */
    public String getCurrentMobile(){
        return null;
    }

    /**
     * 用户是否是管理员
     */
    public boolean isManager(){
        return false;
    }

    /**
     * 在企业组织中，当前用户是否是管理员
     * @param orgId orgId
     */
    public boolean isOrgAdmin(long orgId){
        // False for every orgId by default, as with isManager and isOrgMaster.
        return false;
    }

    /**
     * 在企业组织中，当前用户是否是主管理员
     * @param orgId orgId
     */
    public boolean isOrgMaster(long orgId){
        return false;
    }

    /**
     * 获取组织配置
     * @param orgId orgId
     */
    public OrganizationSettingsObject getOrganizationSetting(long orgId){
        return null;
    }

    /**
     * 判断是否是中国地区
     */
    public boolean isChina(){
        // The default is true, so without an override every user counts as in China, while
        // isMalaysia and isIndian stay false.
        return true;
    }

    /**
     * 判断是否是马来西亚
     */
    public boolean isMalaysia(){
        return false;
    }

    /**
     * 判断是否是印度地区
     */
    public boolean isIndian(){
        return false;
    }

    /**
     * 获取当前用户头像id
     */
    public String getCurrentMediaId() {return null;}

    /**
     * 获取当前用户的UserProfile扩展对象
     */
    public UserProfileExtensionObject getCurrentUserProfileExtentionObject(){return null;}

    /**
     * 设置UserProfileExtensionObject
     */
    public void setCurrentUserProfileExtensionObject(UserProfileExtensionObject object){}

    /**
     * 获取某个对象的extension object
     * @param uid uid
     * @return 可为null
     */
    public OrgEmployeeExtensionObject getOrgEmployeeExtensionObject(long uid){return null;}





    /**
     * 保存UserProfile extension
     * @param object object
     * @param uid uid
     */
    public void saveUserProfileExtentionObject(UserProfileExtensionObject object, long uid){}

    /**
     * Returns null by default, so callers must check it before parsing with it.
     */
    public Gson getGson() {return null;}

    public String getOrgNameByOrgId(long orgId){return null;}

    /**
     * 判断当前登录用户是否是新用户
     */
    public boolean isNewUser(){return false;}

    /**
     * The flag is ignored; isNewUser keeps returning false.
     */
    public void setNewUser(boolean isNewUser){}

    /**
     * 判断是否显示组织邀请
     */
    public boolean showOrgInvite() {
        return false;
    }

    public boolean isOrgCurrentUser() {
        return false;
    }

    public void clearUserProfileExtentionObject(long uid){};

    /**
     * 获取用户的名称
     * @param empId empId
     */
    public String getOrgUserName(long empId) {
        return null;
    }

    /**
     * The converter setter and getter share no field here, so the getter returns null even after a
     * set.
     */
    public void setUserProfileLocalizationConverter(UserProfileCallback converter){};
    public UserProfileCallback getUserProfileLocalizationConverter(){return null;};

    /**
     * The tag mapping and priority list both default to null, not empty collections, so iterate
     * only after a null check.
     */
    public Map<String, UserProfileEngine.TagEntry> getUserTagMapping(){return null;};
    public List<String> getUserTagPriority(){return null;};


    /**
     * 是不是ccp组织
     */
    public boolean isCcpOrg(OrgEmployeeExtensionObject taccObject){return false;};

    /**
     * 判断ccp组织是否已授权
     * @param taccObject obj
     * @return boolean
     */
    public boolean isCcpOrgAuth(OrgEmployeeExtensionObject taccObject){return false;};
}
