/*
 * String keys and codes for user verification: passed and failed result codes, the modes none,
 * friend and send, a local-contact permission name, a status key with -1 as the invalid status,
 * plus a broadcast action and a preference key for developer settings.
 */
package taurus;

@Deprecated
public class UserVerifyConstants {
   /**
    * Result codes are held as strings and are compared as text, not as numbers.
    */
   public static final String VERIFY_CODE_PASSED = "11022";
   public static final String VERIFY_CODE_FAILED = "11011";
   public static final String VERIFY_NONE = "none";
   public static final String VERIFY_FRIEND = "friend";
   public static final String VERIFY_SEND = "send";
   public static final String PERMISSION_READ_LOCAL_CONTACT = "read_local_contact";
   public static final int INVALID_STATUS = -1;
   public static final String VERIFY_STATUS_KEY = "KEY_VERIFY_STATUS";
   public static final String ACTION_MANAGE_ORG_UPDATE_VERIFY = "com.workapp.ACTION_MANAGE_ORG_UPDATE_VERIFY";
   public static final String ACTION_DEVELOPER_MODE_WEBVIEW_DEBUGGABLE = "com.alibaba.android.user.settings.ACTION_SETTINGS_DEVELOPER_MODE_WEBVIEW_DEBUGGABLE";
   public static final String PREF_KEY_DEVELOPER_SMARTAPP_DEBUGGING = "pref_key_settings_developer_options_smartapp_debugging";
}
