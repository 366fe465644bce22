/*
 * Failure reported by the collaboration (tangle) SDK's network callbacks: a numeric code and a
 * reason; toString gives both for the logs.
 */
package taurus;

public final class SyncError2 {

    public final int code;
    public final String reason;

    public SyncError2(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "SyncError2{code=" + code + ", reason=" + reason + "}";
    }
}
