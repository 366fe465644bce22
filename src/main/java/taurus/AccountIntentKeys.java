/*
 * Keys for extras passed between account pages, plus the int values used with ROUTE_TYPE. Several
 * key strings differ from their constant names, for example PHONE is "phone_str" and OLD_PASSWORD
 * is "old_psd", so search by value when matching keys set elsewhere.
 */
package taurus;

public interface AccountIntentKeys {

    String ACCESS_TOKEN = "access_token";
    /**
     * 二次校验完成后会领取到的token，有此字段后继续到下一步流程
     */
    String MFA_TICKET = "mfa_ticket";
    /** 手机号 */
    String PHONE = "phone_str";
    /** 国家代码 */
    String PHONE_AREA = "phone_area";
    /** 账号 */
    String ACCOUNT = "account";
    /** 旧密码 */
    String OLD_PASSWORD = "old_psd";

    /** 是否已经登陆态 */
    String IS_LOGIN_IN = "isLoginIn";

    /** 用户昵称 */
    String NAME = "name";

    /**
     * A key string with no comment. Its value matches the constant name in lower case.
     */
    String SHOW_TELEPHONE = "show_telephone";

    /** 路由类型 */
    String ROUTE_TYPE = "route_type";

    /** 路由类型：根路由 */
    int ROUTE_TYPE_PRIMARY = 1;

    /** 路由类型：子路由 */
    int ROUTE_TYPE_SECONDARY = 2;


    /** 短信类型 */
    String SMS_TYPE = "sms_type";

    /** 短信验证流程标识 */
    String FLOW_TICKET = "flow_ticket";

    /**选中国家区号*/
    String SELECTED_AREA = "selected_area";

    /**外部分享model*/
    String EXTERNAL_SHARE_MODEL = "external_share_model";
}
