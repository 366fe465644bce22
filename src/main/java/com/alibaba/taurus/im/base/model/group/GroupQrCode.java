/*
 * A group's QR code as the server issues it (/qr/acquireQrCode, /qr/refreshQrCode): the code's value
 * (its token), when it was issued and how long it stays valid, in milliseconds.
 */
package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;

public class GroupQrCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;
    private long bornTime;
    private long expireMills;

    public String getValue() {
        return value;
    }

    public long getBornTime() {
        return bornTime;
    }

    public long getExpireMills() {
        return expireMills;
    }
}
