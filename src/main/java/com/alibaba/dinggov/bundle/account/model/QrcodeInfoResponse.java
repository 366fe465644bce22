/*
 * What a scanned login QR code stands for (/rpc/oauth2/qrlogin/get_qrcode_info.json), shown
 * before the user confirms the login on the other device.
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class QrcodeInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
