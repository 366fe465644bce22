/*
 * The account gateway's answer to a certificate application (FaceAuthGateway).
 */
package com.alibaba.taurus.account.core.service.model;

import java.io.Serializable;

public class CertApplyResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
