/*
 * The audit state of a request to join a group, as the IM server sends it with an audit message.
 * The client reads nothing from it, so decode keeps no field.
 */
package com.alibaba.wukong.idl.im.models;

import java.io.Serializable;

import taurus.Decodable;

public final class AuditJoinGroupStatusModel implements Serializable, Decodable {
    private static final long serialVersionUID = 1L;

    @Override
    public void decode(int order, Object object) {
    }
}
