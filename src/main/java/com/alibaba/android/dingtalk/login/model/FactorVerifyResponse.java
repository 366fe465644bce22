/*
 * The result LoginInterface.verifyFactor hands to its callback (the login module defines its
 * fields; the host's default verifyFactor never answers).
 */
package com.alibaba.android.dingtalk.login.model;

public class FactorVerifyResponse {
}
