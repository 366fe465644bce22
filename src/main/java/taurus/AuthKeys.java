/*
 * Holds three public string constants, each equal to its lower-case field name.
 */
package taurus;

/**
 * 鉴权字段名常量
 */
public class AuthKeys {
    public static final String MFA_TICKET = "mfa_ticket";
    public static final String SMS_CODE = "sms_code";
    public static final String ACCESS_TOKEN = "access_token";
}
