/*
 * Page path constants. Account pages sit under /account/, and the others use their own folders.
 * All are compile-time strings inlined where they are used.
 */
package taurus;

public class PagePaths {
    /**
     * The two paths outside /account/: HOME under /common/ and CHOOSE_COUNTRY_AREA under
     * /setting/.
     */
    public static final String HOME = "/common/home.html";
    public static final String CHOOSE_COUNTRY_AREA = "/setting/choose_country_area.html";

    /** 账号安全 */
    public static final String ACCOUNT_SECURITY = "/account/account_security.html";

    /** 申请CA证书 */
    public static final String APPLY_CA_CERTIFICATE = "/account/apply_ca_certificate.html";

    /** 管理CA证书 */
    public static final String MANAGE_CA_CERTIFICATE = "/account/manage_ca_certificate.html";

    /** CA证书信息 */
    public static final String CA_CERTIFICATE_INFO= "/account/ca_certificate_info.html";
    /**
     * 忘记PIN密码
     */
    public static final String FORGET_PIN_PWD = "/account/forget_pin_pwd.html";

    /**
     * 身份验证并设置PIN密码
     */
    public static final String IDENTITY_AND_SET_PIN = "/account/identity_and_set_pin.html";

    /**
     * 设置PIN密码
     */
    public static final String CHANGE_PIN_PASSWORD = "/account/change_pin_password.html";

    /**
     * 修改手机
     */
    public static final String CHANGE_PHONE = "/account/change_phone.html";

    /**
     * 输入新手机号
     */
    public static final String NEW_PHONE = "/account/new_phone.html";

    /**
     * 修改密码
     */
    public static final String CHANGE_PASSWORD = "/account/change_password.html";

    /** 登录 */
    public static final String LOGIN = "/account/login.html";
    /** 登录 */
    public static final String LOGIN_BY_PHONE = "/account/login_by_phone.html";
    /** 人脸登录 */
    public static final String FACE_LOGIN = "/account/face_login.html";

    /** 切换登录方式 */
    public static final String FACE_SWITCH = "/account/face_switch.html";
    /**
     * The only constant here that is not a page path. It is a key string.
     */
    public static final String SUCCESS_KEY = "KEY_SUCCESS";
    /** 忘记密码 */
    public static final String FORGET_PASSWORD = "/account/forget_password.html";
    /** 找回密码 */
    public static final String FIND_PASSWORD = "/account/find_password.html";

    /**重设密码*/
    public static final String RESET_PASSWORD = "/account/reset_password.html";

    /** 找回密码管理员介入 */
    public static final String FIND_PASSWORD_BY_ADMIN = "/account/find_password_by_admin.html";

    /** 解绑设备确认*/
    public static final String REST_DEVICE_CONFIRM = "/account/rest_device_confirm.html";

    /** 解绑设备验证码校验*/
    public static final String REST_DEVICE_SMS_CONFIRM = "/account/rest_device_sms_confirm.html";

    /**
     * 解绑设备无手机登录-验证码校验
     */
    public static final String REST_DEVICE_SMS_VERIFY = "/account/rest_device_sms_verify.html";

    /** 激活账号*/
    public static final String ACCOUNT_ACTIVATION =
            "/account/account_activation.html";
}
