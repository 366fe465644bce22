/*
 * Authorisation of one media file referenced by a robot markdown message, as the IM server sends
 * it. The client reads nothing from it, so decode keeps no field.
 */
package com.alibaba.wukong.idl.im.models;

import java.io.Serializable;

import taurus.Decodable;

public final class AuthMediaParam implements Serializable, Decodable {
    private static final long serialVersionUID = 1L;

    @Override
    public void decode(int order, Object object) {
    }
}
