/*
 * Keys of the work-bench widget entries the call module flags (AdsWidgetUtils.setFlag).
 */
package taurus;

public class WidgetKeys {
    /** The call-management entry. */
    public static final String CALL_MANAGE = "call_manage";
}
