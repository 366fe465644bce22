/*
 * Carries a notification's type string, its recurrence rule, the acting user id and a version,
 * each set by decode from its numbered field and null when absent.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.alibaba.android.calendar.base.interfaces.data.idl.RecurRuleModel;
import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public class CalendarNotificationModel implements Serializable, Decodable {

    private static final long serialVersionUID = 3132534338329970844L;

    @FieldId(1)
    public String type;

    @FieldId(2)
    public RecurRuleModel recurRule;

    @FieldId(3)
    public Long optUser;

    @FieldId(4)
    public Long version;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Case numbers mirror the FieldId annotations; an unknown id is skipped, and a value of
        // another type throws ClassCastException.
        switch (fieldId) {
            case 1:
                this.type = (String) fieldValue;
                break;
            case 2:
                this.recurRule = (RecurRuleModel) fieldValue;
                break;
            case 3:
                this.optUser = (Long) fieldValue;
                break;
            case 4:
                this.version = (Long) fieldValue;
                break;
        }
    }
}
