/*
 * The pay-wall state of an org as the widget uses it: pro status, whether to show the widget,
 * days left and end date, and the popover's texts and links (filled from configuration where
 * the server sent none).
 */
package com.alibaba.android.dingtalkbase.widgets.promotion;

import com.alibaba.android.dingtalkbase.models.dos.idl.promotion.ProInfoVO;

import java.util.Date;

public class ProInfoObject {

    public String proStatus;
    public boolean isDisplay;
    public int remainDays;
    public Date endDate;
    public String popoverTitle;
    public String popoverContent;
    public String actionName;
    public String actionLink;
    public String allRightsLink;

    public static ProInfoObject fromIdlModel(ProInfoVO model) {
        if (model == null) {
            return null;
        }
        ProInfoObject object = new ProInfoObject();
        object.proStatus = model.proStatus;
        object.isDisplay = model.isDisplay != null && model.isDisplay;
        object.remainDays = model.remainDays != null ? model.remainDays : 0;
        object.endDate = model.endDate != null ? new Date(model.endDate) : null;
        object.popoverTitle = model.popoverTitle;
        object.popoverContent = model.popoverContent;
        object.actionName = model.actionName;
        object.actionLink = model.actionLink;
        object.allRightsLink = model.allRightsLink;
        return object;
    }

    @Override
    public String toString() {
        return "ProInfoObject{proStatus=" + proStatus + ", isDisplay=" + isDisplay + ", remainDays=" + remainDays
                + ", endDate=" + endDate + "}";
    }
}
