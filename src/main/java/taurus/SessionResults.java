/*
 * One-shot holders for session outcomes: SessionResult holds an ErrorInfo and BooleanResult holds
 * a Boolean.
 */
package taurus;

public interface SessionResults {

    class SessionResult extends OneShotValue<ErrorInfo> {
        public SessionResult(ErrorInfo value) {
            super(value);
        }
    }

    class BooleanResult extends OneShotValue<Boolean> {
        public BooleanResult(Boolean value) {
            super(value);
        }
    }
}
