/*
 * The answer of the MFA auth-info request (/rpc/oauth2/get_mfa_auth_info.json), parsed from the
 * server's JSON; the login flow hands it to the caller that asked for the second factor.
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class MfaTicketInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
