/*
 * Whether one member mentioned (@) in a message has read it: the member's open id and the read
 * status, with the values of Message.ReadStatus (2 = read). Lists of these are kept per message as
 * JSON in the local read-info store.
 */
package com.alibaba.wukong.im;

import java.io.Serializable;

public class AtMeStatusObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public long openId;
    public int readStatus;
}
