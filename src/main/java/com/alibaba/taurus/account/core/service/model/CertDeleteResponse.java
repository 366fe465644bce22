/*
 * The account gateway's answer when a certificate is revoked (FaceAuthGateway).
 */
package com.alibaba.taurus.account.core.service.model;

import java.io.Serializable;

public class CertDeleteResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
