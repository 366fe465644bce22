/*
 * Shared key and value strings for cloud recording, which the record service reads from the
 * session's property store and compares against incoming property changes.
 */
package taurus;

public class CloudRecordConstants {
    /**
     * Status key; the record service treats the stored value VALUE_RECORDING as recording and any
     * other value as stopped.
     */
    public static final String KEY_RECORD_STATUS = "cloudRecordStatus";
    public static final String VALUE_RECORDING = "1";
    public static final String VALUE_STOPPED = "2";

    /**
     * Recorder and owner keys are read when entering the Recording or Aborted state, and a change
     * to either recorder key also re-evaluates the status.
     */
    public static final String KEY_RECORDER_NICK = "recorder_nick";
    public static final String KEY_RECORDER_ID = "recorder_id";
    public static final String KEY_OWNER_NICK = "owner_nick";
    public static final String KEY_OWNER_ID = "owner_id";

    /**
     * Only REASON_RECORD_ABORT on this key drives the Aborted state; a user_stop value triggers
     * nothing in the record service.
     */
    public static final String KEY_STOP_REASON = "cloudRecordStopReason";
    public static final String REASON_RECORD_ABORT = "record_abort";
    public static final String REASON_USER_STOP = "user_stop";

    public static final String LAYOUT_P2P = "p2p";
    public static final String LAYOUT_SPEECH = "speech";
    public static final String LAYOUT_AUTO_GRID = "auto_grid";
    public static final String LAYOUT_FULL_SCREEN = "full_screen";
    public static final String LAYOUT_FULL_SCREEN_AND_SPEAKER = "full_screen_and_speaker";
}
