/*
 * Posted when a query of the user's personal sensitive data starts, so that a tip can tell the
 * user the data was read; carries the trace id of that request.
 */
package com.alibaba.taurus.user.interfaze.bean;

import taurus.Message2;

public class PersonalTipsMessage implements Message2 {

    public final String traceId;

    public PersonalTipsMessage(String traceId) {
        this.traceId = traceId;
    }

    /** Delivered on the main thread: listeners show the tip. */
    @Override
    public int getThreadMode() {
        return 1;
    }
}
