/*
 * The work-bench widget entry of the DING card (the org's call SIM card), which ConfigSyncManager
 * hides or marks as empty when the card setting changes.
 */
package taurus;

public class DingCardWidgets {
    public static final String WIDGET_ID = "ding_card";
}
