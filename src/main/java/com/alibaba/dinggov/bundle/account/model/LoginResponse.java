/*
 * The answer of a login: the access and refresh tokens and their lifetime, the IM (dd) tokens,
 * domain and lifetime, the account, realm, employee code and namespace of the user, and the MFA
 * ticket when a second factor is still needed; a certificate login adds the CA user id, a face
 * login the face id and whether the ID is kept. Field names follow the server's JSON.
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class LoginResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String access_token;
    public String refresh_token;
    public long expires_in;
    public String dd_access_token;
    public String dd_refresh_token;
    public String dd_domain;
    public long dd_expires_in;
    public long account_id;
    public String realm_id;
    public String employee_code;
    public String namespace;
    public String mfa_ticket;
    public String ca_uid;
    public String face_uid;
    public Boolean face_keep_status;
}
