/*
 * What a micro app's container shows around its pages: a loading screen (logo and text per
 * language), an announcement per language, the stability notice, whether each is on, and how many
 * seconds the cached statement stays valid.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public final class AppStatementModel implements Decodable {

    @FieldId(1)
    public Boolean showLoading;

    @FieldId(2)
    public String logo;

    @FieldId(3)
    public Map<String, String> loading;

    @FieldId(4)
    public Boolean showAnnounce;

    @FieldId(5)
    public Map<String, String> announce;

    @FieldId(6)
    public Boolean showStability;

    @FieldId(7)
    public AppStableConfigModel stability;

    @FieldId(8)
    public Long expireTime;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                showLoading = (Boolean) value;
                break;
            case 2:
                logo = (String) value;
                break;
            case 3:
                loading = (Map<String, String>) value;
                break;
            case 4:
                showAnnounce = (Boolean) value;
                break;
            case 5:
                announce = (Map<String, String>) value;
                break;
            case 6:
                showStability = (Boolean) value;
                break;
            case 7:
                stability = (AppStableConfigModel) value;
                break;
            case 8:
                expireTime = (Long) value;
                break;
            default:
                break;
        }
    }
}
