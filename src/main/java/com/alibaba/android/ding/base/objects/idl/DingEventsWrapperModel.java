/*
 * A batch of ding events pushed by the ding service, which the calendar module takes in
 * (CalendarInterface.dealWithEventsWrapperModel).
 */
package com.alibaba.android.ding.base.objects.idl;

import taurus.Decodable;

public class DingEventsWrapperModel implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
    }
}
