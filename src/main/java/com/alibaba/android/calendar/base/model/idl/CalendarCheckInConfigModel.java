/*
 * Holds the QR-code settings for check-in and check-out, each as an enable flag and a refresh
 * interval. All four fields are boxed, so a field that is never decoded stays null. Unboxing such
 * a field into boolean or int throws NullPointerException, so callers must handle null separately
 * from false or zero.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

/**
 * 签到配置
 */
public final class CalendarCheckInConfigModel implements Serializable, Decodable {
    private static final long serialVersionUID = 7942034980346933318L;
    //是否开启签到(签到)
    @FieldId(1)
    public Boolean checkInEnable                 ;
    //二维码刷新频率(签到)
    @FieldId(2)
    public Integer refreshQRCodeInterval          ;
    //是否开启签到（签退）
    @FieldId(3)
    public Boolean checkOutEnable                ;
    //二维码刷新频率（签退）
    @FieldId(4)
    public Integer checkOutRefreshQRCodeInterval  ;

    @Override
    public void decode(int fieldId, Object value) {
        // Cases 1 and 3 expect Boolean and cases 2 and 4 expect Integer. A mismatched type throws
        // ClassCastException, and ids other than 1 to 4 are ignored.
        switch (fieldId) {
            case 1:
                this.checkInEnable = (Boolean)value;
                return;
            case 2:
                this.refreshQRCodeInterval = (Integer)value;
                return;
            case 3:
                this.checkOutEnable = (Boolean)value;
                return;
            case 4:
                this.checkOutRefreshQRCodeInterval = (Integer)value;
                return;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CalendarCheckInConfigModel{");
        sb.append("checkInEnable=").append(checkInEnable);
        sb.append(", refreshQRCodeInterval=").append(refreshQRCodeInterval);
        sb.append(", checkOutEnable=").append(checkOutEnable);
        sb.append(", checkOutRefreshQRCodeInterval=").append(checkOutRefreshQRCodeInterval);
        sb.append('}');
        return sb.toString();
    }
}
