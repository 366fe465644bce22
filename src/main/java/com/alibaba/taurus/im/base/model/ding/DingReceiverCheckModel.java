/*
 * The server's answer for one intended DING receiver: whether the sender may DING that receiver.
 */
package com.alibaba.taurus.im.base.model.ding;

import java.io.Serializable;

public class DingReceiverCheckModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String receiverId;
    public boolean canOperation;
}
