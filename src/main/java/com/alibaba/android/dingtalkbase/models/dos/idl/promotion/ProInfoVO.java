/*
 * The server's answer about an org's paid (pro) edition for one place of the app: its status
 * ("Expiring", ...), whether to show the pay-wall widget, the days left and end date (ms), and
 * the texts and links of the widget's popover.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl.promotion;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ProInfoVO implements Decodable {

    @FieldId(1)
    public String proStatus;

    @FieldId(2)
    public Boolean isDisplay;

    @FieldId(3)
    public Integer remainDays;

    @FieldId(4)
    public Long endDate;

    @FieldId(5)
    public String popoverTitle;

    @FieldId(6)
    public String popoverContent;

    @FieldId(7)
    public String actionName;

    @FieldId(8)
    public String actionLink;

    @FieldId(9)
    public String allRightsLink;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                proStatus = (String) value;
                break;
            case 2:
                isDisplay = (Boolean) value;
                break;
            case 3:
                remainDays = (Integer) value;
                break;
            case 4:
                endDate = (Long) value;
                break;
            case 5:
                popoverTitle = (String) value;
                break;
            case 6:
                popoverContent = (String) value;
                break;
            case 7:
                actionName = (String) value;
                break;
            case 8:
                actionLink = (String) value;
                break;
            case 9:
                allRightsLink = (String) value;
                break;
            default:
                break;
        }
    }
}
