/*
 * The account gateway's answer when a certificate application is confirmed (FaceAuthGateway).
 */
package com.alibaba.taurus.account.core.service.model;

import java.io.Serializable;

public class CertApplyConfirmResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
