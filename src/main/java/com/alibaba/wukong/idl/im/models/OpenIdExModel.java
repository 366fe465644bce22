/*
 * An open id as the IM server sends it, with the tag that goes with it.
 */
package com.alibaba.wukong.idl.im.models;

import java.io.Serializable;

public final class OpenIdExModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public Long openId;
    public Long tag;
}
