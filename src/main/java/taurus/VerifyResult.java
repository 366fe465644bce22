/*
 * Outcome of a successful lock verification (gesture, fingerprint ...): the message to show.
 */
package taurus;

public class VerifyResult {

    private final String message;

    public VerifyResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
