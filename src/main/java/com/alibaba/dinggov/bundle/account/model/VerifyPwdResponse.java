/*
 * The answer when the user's password is checked again before a sensitive action
 * (/rpc/oauth2/verify_scene_password.json).
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class VerifyPwdResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
