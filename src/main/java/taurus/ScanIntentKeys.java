/*
 * Intent extra keys for the scan screen, with their value codes: scan states from -1 (none) to 1
 * (active), error codes 10 and 11 sent under KEY_SCAN_ERROR, and two boolean flags for hiding the
 * text result card and the text tips.
 */
package taurus;

public class ScanIntentKeys {

    /**
     * 扫一扫intent
     * int
     * 是否每次返回只有一个扫描结果
     */
    public static final String KEY_SCAN_ONLY_SHOW_ONE = "intent_key_scan_only_show_one";
    public static final int SCAN_STATE_NONE = -1;
    public static final int SCAN_STATE_IDLE = 0;
    public static final int SCAN_STATE_ACTIVE = 1;


    /**
     * 扫一扫intent
     * int
     */
    public static final String KEY_SCAN_ERROR = "intent_key_scan_error";
    /**
     * Error values carried under KEY_SCAN_ERROR; readers compare against these exact numbers.
     */
    public static final int SCAN_ERROR_CODE_10 = 10;
    public static final int SCAN_ERROR_CODE_11 = 11;
    /**
     * 扫一扫intent
     * boolean
     * 是否隐藏文本结果卡片
     */
    public static final String KEY_HIDE_TEXT_CARD = "intent_key_hide_text_card";
    /**
     * 扫一扫intent
     * boolean
     * 是否隐藏文本结果tips
     */
    public static final String KEY_HIDE_TEXT_TIPS = "intent_key_hide_text_tips";
}
