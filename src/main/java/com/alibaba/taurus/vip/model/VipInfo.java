/*
 * One monitor tag of an employee as the server sends it: the tag code, from which the VIP level
 * is derived.
 */
package com.alibaba.taurus.vip.model;

import java.io.Serializable;

public class VipInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
}
