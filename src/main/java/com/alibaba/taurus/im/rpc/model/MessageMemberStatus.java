/*
 * One member's read state of a message, as listMessageMemberStatus returns it. The client reads
 * nothing from it yet, so decode keeps no field.
 */
package com.alibaba.taurus.im.rpc.model;

import taurus.IdlModel;

public final class MessageMemberStatus implements IdlModel {

    @Override
    public void decode(int order, Object object) {
    }
}
