/*
 * Why a long-link (QUIC) channel failed to connect or dropped, as the native link reports it to
 * ConnectionListener2: an error code, its reason and a message. The connection logs print it whole.
 */
package taurus;

public class ConnectionInfo {
    public int errorCode;
    public String errorReason;
    public String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ConnectionInfo{errorCode=" + errorCode + ", errorReason=" + errorReason
                + ", errorMessage=" + errorMessage + "}";
    }
}
