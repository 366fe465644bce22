/*
 * Stand-in for the conference media engine's (OWT) error type, which no registry serves: an error
 * code and its message, as ActionCallback.onFailure receives them.
 */
package owt.base;

public class OwtError {
    public final int errorCode;
    public final String errorMessage;

    public OwtError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public OwtError(String errorMessage) {
        this(0, errorMessage);
    }

    public String getMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "OwtError{" + errorCode + ", " + errorMessage + "}";
    }
}
