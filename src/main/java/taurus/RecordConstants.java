/*
 * Shared recording constants: idle and active state codes, a 30-second alert interval, a
 * stored-flag key with its true value, and two levels.
 */
package taurus;

public class RecordConstants {
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    
    public static final int ALERT_INTERVAL_SECONDS = 30;
    public static final String RECORD_ALERT_SHOWN_KEY = "has_shown_record_alert";
    
    public static final String TRUE_VALUE = "1";
    public static final Integer LEVEL_NONE = 0;
    public static final Integer LEVEL_DUAL = 2;
}
