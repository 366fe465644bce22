/*
 * String keys shared by the senders and receivers of navigation data; both sides must use the same
 * constant.
 */
package taurus;

/**
 * 固定跳转key
 */

public class IntentKeys {
    public static final String SHARE_DOWNLOAD_URL_KEY = "shareDownloadUrl";
    public static final String RECENT_LIST_INTENT_KEY = "INTENT_RECENT_LIST";
    public static final String VIEWEE_USER_INFO_KEY = "VIEWEE_USER_INFO";
    public static final String FAULT_NOTICE_KEY = "dg_fault_notice_android";
}
