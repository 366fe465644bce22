/*
 * Hands the VoIP engine's log lines to one listener (VoipCallManager writes them to the tele_voip log).
 */
package taurus;

public class VoipLogBridge {

    public interface LogListener {
        void onLog(String message);
    }

    private static final VoipLogBridge INSTANCE = new VoipLogBridge();

    private volatile LogListener logListener;

    public static VoipLogBridge getInstance() {
        return INSTANCE;
    }

    public void setLogListener(LogListener listener) {
        this.logListener = listener;
    }

    /** Passes one log line of the engine on to the listener, if any. */
    public void log(String message) {
        LogListener listener = logListener;
        if (listener != null) {
            listener.onLog(message);
        }
    }
}
