/*
 * Describes the current version: its id and name, whether upgrade is enabled, and a button label,
 * each set by decode from the matching field id.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 当前版本的信息
 */
public final class MoziVersionModel implements Decodable {
    /**
     * 当前版本ID
     */
    @FieldId(1)
    public String versionId;
    /**
     * 版本名称
     */
    @FieldId(2)
    public String versionName;
    /**
     * 是否可升级
     */
    @FieldId(3)
    public Boolean enableUpgrade;
    /**
     * 按钮文案
     */
    @FieldId(4)
    public String buttonName;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                versionId = (String) o;
                break;
            case 2:
                versionName = (String) o;
                break;
            case 3:
                // enableUpgrade is a Boolean, so it is null until decoded; unboxing it in a
                // condition before then throws NullPointerException.
                enableUpgrade = (Boolean) o;
                break;
            case 4:
                buttonName = (String) o;
                break;
        }
    }
}
