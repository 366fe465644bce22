/*
 * User bill details: uid, version and level, plus paired quota and surplus amounts for team and
 * domestic use. decode sets fields 1–7. Each value stays null if it is not decoded.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 查询用户账单
 */
public final class UserBillModel implements Decodable {
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public Integer userVersion;
    @FieldId(3)
    public Integer userLevel;
    /**
     * Each quota sits beside its surplus, 4 with 5 and 6 with 7; this class gives no units for
     * either.
     */
    @FieldId(4)
    public Long teamQuota;
    @FieldId(5)
    public Long teamSurplus;
    @FieldId(6)
    public Long domesticQuota;
    @FieldId(7)
    public Long domesticSurplus;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                uid = (Long) o;
                break;
            case 2:
                userVersion = (Integer) o;
                break;
            case 3:
                userLevel = (Integer) o;
                break;
            case 4:
                teamQuota = (Long) o;
                break;
            case 5:
                teamSurplus = (Long) o;
                break;
            case 6:
                domesticQuota = (Long) o;
                break;
            case 7:
                domesticSurplus = (Long) o;
                break;
        }
    }
}
