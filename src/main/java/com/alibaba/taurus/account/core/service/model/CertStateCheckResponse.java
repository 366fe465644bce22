/*
 * The account gateway's answer to a certificate state check (FaceAuthGateway, CertResults.CertStateResult).
 */
package com.alibaba.taurus.account.core.service.model;

import java.io.Serializable;

public class CertStateCheckResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
