/*
 * Bundles a list of cloud setting items with the latest version number, both filled by decode.
 */
package com.alibaba.wukong.idl.setting.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * Field ids are 1 for the list and 2 for the version.
 */
public final class CloudSettingPushModel implements Decodable {

    /**
     * 云设置列表
     */
    @FieldId(1)
    public List<CloudSettingModel> cloudSettings;

    /**
     * 最新的version
     */
    @FieldId(2)
    public Long latestVersion;

    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                // Unchecked cast: list elements are only checked as CloudSettingModel when they
                // are read.
                this.cloudSettings = (List<CloudSettingModel>) object;
                break;
            case 2:
                this.latestVersion = (Long) object;
                break;
            default:
                break;

        }
    }
}
