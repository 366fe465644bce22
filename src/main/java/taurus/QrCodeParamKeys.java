/*
 * String keys for the parameters that describe a code to display, such as ids, organization,
 * personal flag and tab index. It also defines the two codeType values this file knows.
 */
package taurus;

public class QrCodeParamKeys {
    public static final String KEY_ID = "id";
    public static final String KEY_OPEN_CODE_ID = "openCodeId";
    public static final String KEY_CODE_TYPE = "codeType";
    public static final String KEY_CORP_ID = "corpId";
    public static final String KEY_ORG_ID = "orgId";
    public static final String KEY_IS_PERSONAL = "isPersonal";
    public static final String KEY_TAB_INDEX = "tabIndex";
    public static final String CODE_TYPE_BADGE = "BADGE";
    public static final String CODE_TYPE_PAYCODE = "PAYCODE";
}
