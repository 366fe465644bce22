/*
 * Describes one cloud setting item: its storage domain, openId, module, key, value, effect scope
 * and version. Fields are public and tagged with ids 1 to 7, and decode sets them one call at a
 * time. Instances are the parameter of the update calls in CloudSettingIService, and they are
 * listed in CloudSettingPushModel.
 */
package com.alibaba.wukong.idl.setting.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 云设置项
 */
public final class CloudSettingModel implements Decodable {

    /**
     * 存储域
     */
    @FieldId(1)
    public String domainId;

    /**
     * openId
     */
    @FieldId(2)
    public Long openId;

    /**
     * 模块名
     */
    @FieldId(3)
    public String moduleName;

    /**
     * 云设置项的key
     */
    @FieldId(4)
    public String key;

    /**
     * 云设置项的value
     */
    @FieldId(5)
    public String settingValue;

    /**
     * 生效范围
     */
    @FieldId(6)
    public Integer effectScope;

    /**
     * 云设置项的version
     */
    @FieldId(7)
    public Long version;

    /**
     * Routes each value to the field whose id matches the what argument. Ids outside 1 to 7 are
     * ignored, a null value clears the chosen field, and a mismatched type throws
     * ClassCastException.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.domainId = (String) object;
                break;
            case 2:
                // openId and version are boxed Longs, so they stay null until decoded or assigned.
                this.openId = (Long) object;
                break;
            case 3:
                this.moduleName = (String) object;
                break;
            case 4:
                this.key = (String) object;
                break;
            case 5:
                this.settingValue = (String) object;
                break;
            case 6:
                this.effectScope = (Integer) object;
                break;
            case 7:
                this.version = (Long) object;
                break;
            default:
                break;

        }
    }
}
