/*
 * The account gateway's answer when face login is bound to the account (FaceAuthGateway).
 */
package com.alibaba.taurus.account.core.service.model;

import java.io.Serializable;

public class FaceAuthBindResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
