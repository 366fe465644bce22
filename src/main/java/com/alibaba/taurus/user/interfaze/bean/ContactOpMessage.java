/*
 * Posted when a contact operation changed a contact elsewhere in the app, so that open lists can
 * drop or refresh the entry: the operation type (0: the contact application was handled) and the
 * contact's user id.
 */
package com.alibaba.taurus.user.interfaze.bean;

import taurus.Message2;

public class ContactOpMessage implements Message2 {

    public int type;
    public String contactUserId;

    /** Delivered on the main thread: listeners change their lists. */
    @Override
    public int getThreadMode() {
        return 1;
    }
}
