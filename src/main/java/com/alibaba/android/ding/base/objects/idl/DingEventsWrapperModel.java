/*
 * A batch of ding events pushed by the ding service, which the calendar module takes in
 * (CalendarInterface.dealWithEventsWrapperModel).
 */
package com.alibaba.android.ding.base.objects.idl;

import taurus.run;

public class DingEventsWrapperModel implements run {

    @Override
    public void decode(int fieldId, Object value) {
    }
}
