/*
 * The account gateway's answer to an admin PIN check (FaceAuthGateway), parsed from its JSON reply.
 */
package com.alibaba.taurus.account.core.service.model;

import java.io.Serializable;

public class AdminPinResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
