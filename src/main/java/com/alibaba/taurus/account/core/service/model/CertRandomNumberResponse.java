/*
 * The account gateway's answer with the original (random) text to sign for a certificate login (FaceAuthGateway).
 */
package com.alibaba.taurus.account.core.service.model;

import java.io.Serializable;

public class CertRandomNumberResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
